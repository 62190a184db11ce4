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
import com.dalterel.lovetalk.act.UnfashionableTalkAct;
import com.dalterel.lovetalk.bean.TalkJsonBean;
import com.dalterel.lovetalk.utils.AppPrefs;

import java.util.List;

/**
 * 聊天文案列表。收藏存放处由所在页面决定：UnfashionableTalkAct 中为土味情话收藏，其他页面为聊天文案收藏
 */
public class TalkDetailAdapter extends RecyclerArrayAdapter<TalkJsonBean> {

    public TalkDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TalkDetailAdapter.TalkDetailViewHolder(parent);
    }

    private boolean isTuTalk() {
        return getContext() instanceof UnfashionableTalkAct;
    }

    private boolean isCollected(List<TalkJsonBean.ListBean> list) {
        if (isTuTalk()) {
            return AppPrefs.indexOfTuTalk(list) >= 0;
        } else {
            return AppPrefs.indexOfTalk(list) >= 0;
        }
    }

    private boolean toggleCollect(List<TalkJsonBean.ListBean> list) {
        if (isTuTalk()) {
            return AppPrefs.toggleTuTalkCollect(list);
        } else {
            return AppPrefs.toggleTalkCollect(list);
        }
    }

    public class TalkDetailViewHolder extends BaseViewHolder<TalkJsonBean> {

        public EasyRecyclerView recyclerView;
        public AppCompatImageView collectionIcon;

        public TalkDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.talk_detail_item);
            recyclerView = $(R.id.rv_main);
            collectionIcon = $(R.id.iv_collection);
        }

        public void setData(TalkJsonBean data) {
            bindTalk(data);
        }

        public void bindTalk(TalkJsonBean data) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            TalkDetailSubAdapter subAdapter = new TalkDetailSubAdapter(getContext());
            recyclerView.setAdapterWithProgress(subAdapter);
            subAdapter.addAll(data.list);
            collectionIcon.setImageResource(isCollected(data.list) ? R.drawable.collection_ : R.drawable.uncollection_);
            collectionIcon.setOnClickListener(view -> {
                boolean collect = toggleCollect(data.list);
                collectionIcon.setImageResource(collect ? R.drawable.collection_ : R.drawable.uncollection_);
            });
        }
    }
}
