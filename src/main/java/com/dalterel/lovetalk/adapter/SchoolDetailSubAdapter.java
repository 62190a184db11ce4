/*
 * Shows the lines of one school talk as chat bubbles. The item's type becomes the view type, and
 * the view type picks which of two bubble layouts a holder inflates. Both layouts must contain
 * tv_content, which each holder fills with the line's text.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.SchoolBean;

/**
 * The lines of one school talk: type 0 as a sent bubble, any other type as a received one.
 */
public class SchoolDetailSubAdapter extends RecyclerArrayAdapter<SchoolBean.TalkBean.ListBean> {

    public SchoolDetailSubAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public SchoolDetailSubViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 maps to the sent layout, so type 1 or any unexpected value shows as received;
        // TalkDetailSubAdapter instead treats everything except 1 as sent.
        return new SchoolDetailSubViewHolder(parent, viewType == 0 ? R.layout.sub_send_talk_detail_item : R.layout.sub_receive_talk_detail_item);
    }

    public class SchoolDetailSubViewHolder extends BaseViewHolder<SchoolBean.TalkBean.ListBean> {

        public AppCompatTextView contentView;

        public SchoolDetailSubViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            contentView = $(R.id.tv_content);
        }

        public void setData(SchoolBean.TalkBean.ListBean data) {
            contentView.setText(data.content);
        }
    }
}
