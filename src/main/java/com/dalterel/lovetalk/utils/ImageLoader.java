/*
 * Hands the given string to Glide, tied to the context's lifecycle, which loads it asynchronously
 * into the image view.
 */
package com.dalterel.lovetalk.utils;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public abstract class ImageLoader {
    public static void loadImage(Context context, String data, AppCompatImageView imageView) {
        Glide.with(context).load(data)
                .into(imageView);
    }
}
