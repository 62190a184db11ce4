/*
 * Shows the talks of one school item, each row holding a non-scrolling nested list that
 * SchoolDetailSubAdapter fills from the talk's list.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.bean.SchoolBean;

public class SchoolDetailAdapter extends RecyclerArrayAdapter<SchoolBean.TalkBean> {

    public SchoolDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public SchoolDetailAdapter.SchoolDetailViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolDetailViewHolder(parent);
    }

    public class SchoolDetailViewHolder extends BaseViewHolder<SchoolBean.TalkBean> {

        public EasyRecyclerView recyclerView;

        public SchoolDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.school_detail_item);
            recyclerView = $(R.id.rv_main);
        }

        public void setData(SchoolBean.TalkBean data) {
            bindTalk(data);
        }

        public void bindTalk(SchoolBean.TalkBean data) {
            // Vertical scrolling of the inner list is disabled so drags scroll the outer list. A
            // new manager and sub-adapter are created on each bind, so a recycled row never keeps
            // lines from its earlier talk.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            SchoolDetailSubAdapter subAdapter = new SchoolDetailSubAdapter(getContext());
            // setAdapterWithProgress shows the EasyRecyclerView's progress state until the adapter
            // receives data, which addAll supplies right after.
            recyclerView.setAdapterWithProgress(subAdapter);
            subAdapter.addAll(data.list);
        }
    }
}
