/*
 * Empties the app's cache folders by walking each tree depth first, deleting a folder's contents
 * before the folder itself.
 */
package com.dalterel.lovetalk.utils;

import android.content.Context;

import java.io.File;

public abstract class CacheCleaner {
    /**
     * Deletes everything under the app's internal and external cache folders; the folders stay.
     */
    public static void clear(Context context) {
        deleteContents(context.getCacheDir());
        // Null when shared storage is unavailable; deleteContents skips it.
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // A false result from delete is ignored; a folder that still holds a file stays.
            file.delete();
        }
    }
}
