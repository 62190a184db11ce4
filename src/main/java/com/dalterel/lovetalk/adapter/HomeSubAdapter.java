/*
 * Shows category names as single text cells; HomeAdapter uses it as the nested grid of each group
 * and handles the taps.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.TalkListBean;

public class HomeSubAdapter extends RecyclerArrayAdapter<TalkListBean.DataBean.CategoriesBean> {

    public HomeSubAdapter(Context context) {
        super(context);
    }

    @Override
    public HomeSubAdapter.HomeSubViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeSubViewHolder(parent);
    }

    public class HomeSubViewHolder extends BaseViewHolder<TalkListBean.DataBean.CategoriesBean> {

        public AppCompatTextView nameView;

        /**
         * Each cell inflates home_sub_item and keeps its name view for rebinding.
         */
        public HomeSubViewHolder(ViewGroup parent) {
            super(parent, R.layout.home_sub_item);
            nameView = $(R.id.tv_name);
        }

        public void setData(TalkListBean.DataBean.CategoriesBean data) {
            bindCategory(data);
        }

        /**
         * Only the name is shown; the cid stays with the item and is read by HomeAdapter's click
         * handler by position.
         */
        public void bindCategory(TalkListBean.DataBean.CategoriesBean data) {
            nameView.setText(data.name);
        }
    }
}
