/*
 * Lists talks by borrowing the row holders of the two collection adapters, so a row here looks and
 * behaves like the same row on a collection page.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.act.UnfashionableTalkAct;
import com.dalterel.lovetalk.bean.TalkJsonBean;

/**
 * 聊天文案列表。收藏存放处由所在页面决定：UnfashionableTalkAct 中为土味情话收藏，其他页面为聊天文案收藏；
 * 每行与对应收藏页的行相同
 */
public class TalkDetailAdapter extends RecyclerArrayAdapter<TalkJsonBean> {

    public TalkDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The host page's class decides the row type; a throwaway collection adapter is built only
        // to create its inner holder.
        if (getContext() instanceof UnfashionableTalkAct) {
            return new CollectionTuTalkDetailAdapter(getContext()).new CollectionTuTalkDetailViewHolder(parent);
        }
        return new CollectionTalkDetailAdapter(getContext()).new CollectionTalkDetailViewHolder(parent);
    }
}
