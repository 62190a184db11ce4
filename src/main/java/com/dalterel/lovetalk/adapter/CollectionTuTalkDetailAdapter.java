/*
 * Lists collected TuTalk items, each row holding a nested, non-scrolling list of the item's lines
 * and a collect icon. It works like the talk collection adapter, but reads and toggles the
 * separate TuTalk collection through indexOfTuTalk and toggleTuTalkCollect. A tap redraws the icon
 * from the flag that the toggle returns.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.TalkJsonBean;
import com.dalterel.lovetalk.utils.AppPrefs;

/**
 * 收藏
 */
public class CollectionTuTalkDetailAdapter extends RecyclerArrayAdapter<TalkJsonBean> {

    public CollectionTuTalkDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectionTuTalkDetailAdapter.CollectionTuTalkDetailViewHolder(parent);
    }

    public class CollectionTuTalkDetailViewHolder extends BaseViewHolder<TalkJsonBean> {

        public EasyRecyclerView recyclerView;
        public AppCompatImageView collectionIcon;

        public CollectionTuTalkDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.talk_detail_item);
            recyclerView = $(R.id.rv_main);
            collectionIcon = $(R.id.iv_collection);
        }

        public void setData(TalkJsonBean data) {
            bindTalk(data);
        }

        public void bindTalk(TalkJsonBean data) {
            // Vertical scrolling of the inner list is turned off so drags scroll the outer list. A
            // new manager and sub-adapter are created on each bind, so a recycled row never keeps
            // lines from its earlier item.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            TalkDetailSubAdapter subAdapter = new TalkDetailSubAdapter(getContext());
            recyclerView.setAdapterWithProgress(subAdapter);
            subAdapter.addAll(data.list);
            // A result of zero or more from indexOfTuTalk marks the list as collected in the
            // TuTalk set; a negative result means it is not.
            if (AppPrefs.indexOfTuTalk(data.list) >= 0) {
                collectionIcon.setImageResource(R.drawable.collection_);
            } else {
                collectionIcon.setImageResource(R.drawable.uncollection_);
            }
            collectionIcon.setOnClickListener(view -> {
                // The returned flag picks the icon: true shows the collected drawable and false
                // shows the uncollected one.
                boolean collect = AppPrefs.toggleTuTalkCollect(data.list);
                if (collect) {
                    collectionIcon.setImageResource(R.drawable.collection_);
                } else {
                    collectionIcon.setImageResource(R.drawable.uncollection_);
                }
            });
        }
    }
}
