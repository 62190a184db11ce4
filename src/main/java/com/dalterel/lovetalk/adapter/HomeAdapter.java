/*
 * Shows numbered groups, each with a title and a three-column grid of category names. Each row
 * owns a HomeSubAdapter created once with its holder. Binding refills that sub-adapter and wires
 * grid taps to the adapter-level OnCategoryClickListener, passing the tapped category's name and
 * cid.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.TalkListBean;

public class HomeAdapter extends RecyclerArrayAdapter<TalkListBean.DataBean> {

    public OnCategoryClickListener listener;

    public HomeAdapter(Context context) {
        super(context);
    }

    @Override
    public HomeAdapter.HomeViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(parent);
    }

    public void setListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public class HomeViewHolder extends BaseViewHolder<TalkListBean.DataBean> {

        public AppCompatTextView numberView;
        public AppCompatTextView titleView;
        public EasyRecyclerView subRecyclerView;
        public HomeSubAdapter subAdapter;

        public HomeViewHolder(ViewGroup parent) {
            super(parent, R.layout.home_item);
            numberView = $(R.id.tv_no);
            titleView = $(R.id.tv_title);
            subRecyclerView = $(R.id.rv_sub);
            // The grid has three columns, and its vertical scrolling is turned off so it does not
            // scroll inside its row.
            subRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            subAdapter = new HomeSubAdapter(HomeAdapter.this.getContext());
            subRecyclerView.setAdapter(subAdapter);
        }

        public void setData(TalkListBean.DataBean data) {
            bindData(data);
        }

        public void bindData(TalkListBean.DataBean data) {
            subAdapter.clear();
            // The item click listener is replaced on each bind so that it captures this row's
            // data; otherwise a recycled holder would report categories of an earlier group.
            subAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // listener is read at tap time, so a listener set after binding still takes
                    // effect; with none set, taps do nothing.
                    if (listener != null) {
                        TalkListBean.DataBean.CategoriesBean subDataBean = data.categories.get(position);
                        listener.onCategoryClick(subDataBean.name, subDataBean.cid);
                    }
                }
            });
            subAdapter.addAll(data.categories);
            // Positions start at 0, so the first group shows "1".
            numberView.setText(String.valueOf(getBindingAdapterPosition() + 1));
            titleView.setText(data.name);
        }
    }

    /**
     * Receives the tapped category's name and cid.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(String name, String cid);
    }
}
