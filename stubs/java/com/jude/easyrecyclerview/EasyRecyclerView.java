/*
 * Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), which no registry here serves: a RecyclerView
 * with the one extra call the app makes, setAdapterWithProgress.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's EasyRecyclerView, which is a FrameLayout wrapping a RecyclerView with
 * progress, empty and error views, this class is the RecyclerView itself.
 */
public class EasyRecyclerView extends RecyclerView {

    public EasyRecyclerView(Context context) {
        super(context);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the adapter; the stand-in shows no progress view while it is empty. */
    public void setAdapterWithProgress(Adapter adapter) {
        setAdapter(adapter);
    }
}
