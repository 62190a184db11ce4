/*
 * Backs a media source with a filesystem path: the descriptor is opened through the content
 * resolver on a URI built from the path, while the streams open the file directly.
 */
package com.ralbenex.utils.album.source

import android.annotation.SuppressLint
import android.content.Context
import android.os.ParcelFileDescriptor
import com.blankj.utilcode.util.UriUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
internal class FileSource(
    val path: String,
    override val mediaType: Int,
) : BaseMediaSource() {

    override fun getFileDescriptor(
        context: Context,
        mode: String
    ): ParcelFileDescriptor? {
        // Yields null both when no URI can be built from the path and when opening throws, so
        // callers see a single failure value.
        return try {
            context.contentResolver.openFileDescriptor(
                UriUtils.file2Uri(
                    File(
                        path
                    )
                ) ?: return null, mode)
        } catch (e: Exception) {
            null
        }
    }

    @Throws(FileNotFoundException::class)
    override fun getInputStream(context: Context): InputStream {
        return FileInputStream(File(path))
    }

    @Throws(FileNotFoundException::class)
    override fun getOutputStream(context: Context): OutputStream {
        // FileOutputStream truncates an existing file at this path, so writing replaces its
        // contents.
        return FileOutputStream(File(path))
    }
}
