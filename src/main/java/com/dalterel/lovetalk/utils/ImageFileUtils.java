/*
 * Saves images into the shared MediaStore image collection. A bitmap is written as a new PNG row.
 * A file is either copied byte for byte as a GIF through a staging file in the app's pictures
 * directory, or decoded and handed to the bitmap path. readFileBytes loads a whole file into
 * memory for the GIF copy.
 */
package com.dalterel.lovetalk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalterel.lovetalk.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public abstract class ImageFileUtils {
    public static void saveBitmapToGallery(Bitmap data, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri external = App.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Inserting first yields the Uri to write to, so the row exists before any bytes reach it.
        try (OutputStream outputStream = App.getAppContext().getContentResolver().openOutputStream(external)) {
            if (outputStream != null) {
                // PNG is lossless, so the quality value 100 has no effect.
                data.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An entry that could not be written is taken out of the gallery again.
            App.getAppContext().getContentResolver().delete(external, null, null);
        }
    }

    /**
     * Only the display name decides the path: any name containing "gif" in any case, e.g. "a.GIF"
     * or "gifts.jpg", is copied byte for byte. Any other name is decoded and stored again as PNG
     * under a current-millis name. Every exception is printed and swallowed.
     */
    public static void saveFileToGallery(Context context, File externalFile, String displayName) {
        try {
            // Locale.ROOT keeps the lowercasing independent of the device language.
            if (displayName.toLowerCase(Locale.ROOT).contains("gif")) {
                File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                // The directory is checked again after mkdirs: if it still doesn't exist, the
                // method returns without saving anything or reporting it.
                if (picturesDir.exists()) {
                    // Staging copy in the app's own pictures directory, named by the current
                    // millis. It is deleted once the copy into MediaStore is done or has failed.
                    File gifFile = new File(picturesDir, System.currentTimeMillis() + ".gif");
                    try (FileOutputStream fos = new FileOutputStream(gifFile)) {
                        // The whole source goes into memory at once through readFileBytes.
                        fos.write(readFileBytes(externalFile));
                        fos.flush();
                    } catch (IOException e) {
                        gifFile.delete();
                        // The error is rethrown after the partial staging file is removed; no
                        // MediaStore row exists yet, and the outer catch prints the error.
                        throw e;
                    }

                    ContentValues values = new ContentValues();
                    // The gallery entry takes the staging file's millis name, not displayName.
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, gifFile.getName());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

                    Uri external = App.getAppContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    try (OutputStream outputStream = App.getAppContext().getContentResolver().openOutputStream(external);
                         FileInputStream inputStream = new FileInputStream(gifFile)) {
                        if (outputStream != null) {
                            byte[] buffer = new byte[1024];
                            int byteCount = 0;
                            // The copy runs in 1024-byte chunks until read returns -1 at end of
                            // file; a 2500-byte GIF, for example, takes writes of 1024, 1024 and
                            // 452 bytes.
                            while ((byteCount = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, byteCount);
                            }
                            outputStream.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        App.getAppContext().getContentResolver().delete(external, null, null);
                    } finally {
                        gifFile.delete();
                    }
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(externalFile.getAbsolutePath());
                // The saved PNG is named by the current millis, so displayName only selects this
                // branch.
                saveBitmapToGallery(bitmap, System.currentTimeMillis() + ".png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] readFileBytes(File file) throws IOException {
        // Files over Integer.MAX_VALUE bytes are rejected, since a Java array index is an int.
        long len = file.length();
        if (len > Integer.MAX_VALUE) {
            throw new IOException("File is too large!");
        }
        byte[] bytes = new byte[(int)len];
        InputStream is = new FileInputStream(file);
        try {
            int off = 0;
            int n = 0;
            // read may return fewer bytes than asked, so the loop advances off until the array is
            // full or read reports end of stream with -1.
            while (off < bytes.length && (n = is.read(bytes, off, bytes.length - off)) >= 0) {
                off += n;
            }
            // Ending short, for instance when the file got shorter after length() was taken,
            // throws; the finally block still closes the stream.
            if (off < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
        } finally {
            is.close();
        }
        return bytes;
    }
}
