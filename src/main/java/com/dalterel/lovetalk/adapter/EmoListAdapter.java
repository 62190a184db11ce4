/*
 * Shows one image per string item. An optional keyword set on the adapter is put in front of each
 * item before the image is loaded through ImageLoader.
 */
package com.dalterel.lovetalk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.utils.ImageLoader;
import com.dalterel.lovetalk.view.RoundImageView;

public class EmoListAdapter extends RecyclerArrayAdapter<String> {

    public String keyword;

    public EmoListAdapter(Context context) {
        super(context);
    }

    @Override
    public EmoViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmoViewHolder(parent);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public class EmoViewHolder extends BaseViewHolder<String> {

        public RoundImageView imageView;

        public EmoViewHolder(ViewGroup parent) {
            super(parent, R.layout.emo_item);
            imageView = $(R.id.iv_main);
        }

        @Override
        public void setData(String data) {
            bindEmo(data);
        }

        /**
         * keyword is read at bind time, so after setKeyword only rows bound later use it. With
         * keyword "base/" and item "a.png" the loader gets "base/a.png"; with a null or empty
         * keyword it gets "a.png" unchanged.
         */
        public void bindEmo(String data) {
            if (TextUtils.isEmpty(keyword)) {
                ImageLoader.loadImage(getContext(), data, imageView);
            } else {
                ImageLoader.loadImage(getContext(), keyword + data, imageView);
            }
        }
    }
}
