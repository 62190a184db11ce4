/*
 * Stand-in for EasyRecyclerView's BaseViewHolder (com.jude.easyrecyclerview), which no registry here serves:
 * inflates its layout into the parent and binds one item through setData.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    protected <T extends View> T $(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public void setData(M data) {
    }
}
