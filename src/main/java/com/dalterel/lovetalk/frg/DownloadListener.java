/*
 * Glide callback that takes an image already fetched as a file, copies it into the gallery under a
 * name derived from its URL, and tells the user it was saved.
 */
package com.dalterel.lovetalk.frg;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.utils.ClipboardUtils;
import com.dalterel.lovetalk.utils.ImageFileUtils;
import com.dalterel.lovetalk.utils.ToastUtils;

import java.io.File;

//Glide下载监听
public class DownloadListener implements RequestListener<File> {
    /**
     * Supplies the context for saving and the activity for the toast. Both require calls throw if
     * the fragment is no longer attached when the download finishes.
     */
    public final EmoPageFrg fragment;
    public final String url;

    public DownloadListener(EmoPageFrg fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }


    @Override
    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        return saveImage(resource, model, target, dataSource, isFirstResource);
    }

    private boolean saveImage(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
        String fileName = ClipboardUtils.getFileName(this.url);
        ImageFileUtils.saveFileToGallery(fragment.requireContext(), resource, fileName);
        // The toast is posted to the UI thread, so it is shown from the main thread whichever
        // thread Glide uses for this callback.
        fragment.requireActivity().runOnUiThread(() -> ToastUtils.show(fragment.getString(R.string.save_success)));
        return true; // 返回 true 表示已处理
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's normal handling, and the user gets no
        // message.
        return false;
    }
}
