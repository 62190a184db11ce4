/*
 * Builds two dialogs on a transparent frame style. One is an image preview whose collect, download
 * and close buttons call back into an ImageActionListener. The other is a delete confirmation that
 * calls a DeleteListener only from its delete button.
 */
package com.dalterel.lovetalk.utils;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalterel.lovetalk.R;
import com.dalterel.lovetalk.view.RoundImageView;

public abstract class DialogUtils {
    public static void showCollectDialog(Context context, boolean isCollected, String data, ImageActionListener listener) {
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        // The dialog is not cancelable, so back presses and outside taps do nothing; only close or
        // download dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.download_view);
        RoundImageView ivMain = dialog.findViewById(R.id.iv_main);
        AppCompatImageView ivCollection = dialog.findViewById(R.id.iv_collection);
        AppCompatImageView ivDownload = dialog.findViewById(R.id.iv_download);
        AppCompatImageView ivClose = dialog.findViewById(R.id.iv_close);

        ivCollection.setImageResource(isCollected ? R.drawable.collection_ : R.drawable.uncollection_);

        ivClose.setOnClickListener(v -> dialog.dismiss());
        ivCollection.setOnClickListener(v -> {
            // The listener's return value is taken as the new collected state and picks the icon,
            // and the dialog stays open.
            int res = listener.toggleCollection(data) ? R.drawable.collection_ : R.drawable.uncollection_;
            ivCollection.setImageResource(res);
        });

        ivDownload.setOnClickListener(v -> {
            // The dialog is dismissed first, then download receives the same string that was
            // loaded into the preview.
            dialog.dismiss();
            listener.download(data);
        });

        ImageLoader.loadImage(context, data, ivMain);

        dialog.show();
    }

    public static void showDeleteDialog(Context context, DeleteListener listener) {
        Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(R.layout.permission_define_view);

        dialog.findViewById(R.id.tv_content);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            // Delete dismisses and then confirms, while cancel only dismisses.
            dialog.dismiss();
            listener.onConfirm();
        });

        dialog.show();
    }

    public interface ImageActionListener {
        void download(String imgUrl);
        boolean toggleCollection(String imgUrl);
    }

    public interface DeleteListener {
        void onConfirm();
    }
}
