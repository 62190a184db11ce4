/*
 * Turns each line of a talk into a bubble. getItemViewType folds the line's type into two view
 * types, OnCreateViewHolder picks the matching layout, and LineViewHolder writes the line's
 * content into tv_content.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.TalkJsonBean;

/**
 * 一段聊天文案中的每一句：发出的一句靠右，收到的一句靠左
 */
public class TalkDetailSubAdapter extends RecyclerArrayAdapter<TalkJsonBean.ListBean> {

    public static final int TYPE_SEND = 0;
    public static final int TYPE_RECEIVE = 1;

    public TalkDetailSubAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 counts as received; 0 or any unexpected value, say 2, is drawn as sent, so
        // the view type is always one of the two constants.
        return getItem(position).type == TYPE_RECEIVE ? TYPE_RECEIVE : TYPE_SEND;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECEIVE) {
            return new LineViewHolder(parent, R.layout.sub_receive_talk_detail_item);
        }
        return new LineViewHolder(parent, R.layout.sub_send_talk_detail_item);
    }

    public class LineViewHolder extends BaseViewHolder<TalkJsonBean.ListBean> {

        public AppCompatTextView contentView;

        public LineViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            contentView = $(R.id.tv_content);
        }

        @Override
        public void setData(TalkJsonBean.ListBean data) {
            // Holders are reused across rows, so every bind sets the text again.
            contentView.setText(data.content);
        }
    }
}
