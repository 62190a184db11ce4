/*
 * Shows school items, each with an image, a title, a view count and a heart toggle. The image is
 * looked up by resource name and the count comes from AppPrefs by row position. The heart reflects
 * whether the item's id is in the collection stored in AppPrefs, and a tap flips that membership,
 * redraws the row and saves the list.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.SchoolBean;
import com.dalterel.lovetalk.bean.SchoolCollectionListBean;
import com.dalterel.lovetalk.utils.AppPrefs;
import com.dalterel.lovetalk.view.RoundImageView;

public class SchoolAdapter extends RecyclerArrayAdapter<SchoolBean> {

    public SchoolAdapter(Context context) {
        super(context);
    }

    @Override
    public SchoolAdapter.SchoolViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(parent);
    }

    public class SchoolViewHolder extends BaseViewHolder<SchoolBean> {

        public RoundImageView imageView;
        public AppCompatTextView titleView;
        public AppCompatImageView likeView;
        public AppCompatTextView numView;

        public SchoolViewHolder(ViewGroup parent) {
            super(parent, R.layout.school_item);
            imageView = $(R.id.iv_main);
            titleView = $(R.id.tv_title);
            likeView = $(R.id.iv_like);
            numView = $(R.id.tv_num);
        }

        public void setData(SchoolBean data) {
            bindSchool(data);
        }

        public void bindSchool(final SchoolBean schoolBean) {
            // res holds a drawable name that is looked up at run time; an unknown name gives id 0.
            int id = getContext().getResources().getIdentifier(schoolBean.res,"drawable",getContext().getPackageName());
            imageView.setImageResource(id);
            // Counts are matched by the row's position, not by the item id, so the stored counts
            // must be in the same order as the adapter's items.
            int num = AppPrefs.getWatchNums().num.get(getBindingAdapterPosition());
            numView.setText(String.valueOf(num));
            titleView.setText(schoolBean.title);
            likeView.setImageResource(R.drawable.heart2);
            if (AppPrefs.getSchoolList().collection.contains(schoolBean.id)) {
                likeView.setBackgroundResource(R.drawable.heart3);
            } else {
                likeView.setBackgroundResource(R.drawable.heart2);
            }
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SchoolCollectionListBean list = AppPrefs.getSchoolList();
                    if (list.collection.contains(schoolBean.id)) {
                        // The cast makes remove drop the element equal to the id; with a plain
                        // int, id 3 would instead remove whatever sits at index 3.
                        list.collection.remove((Integer) schoolBean.id);
                    } else {
                        list.collection.add(schoolBean.id);
                    }
                    // updateItem replaces the item at this position and redraws the row, which
                    // runs bindSchool again to choose the heart background.
                    SchoolAdapter.this.updateItem(schoolBean,getBindingAdapterPosition());
                    AppPrefs.saveSchoolList(list);
                }
            });
        }
    }
}
