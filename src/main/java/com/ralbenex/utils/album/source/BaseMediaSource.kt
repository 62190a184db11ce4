/*
 * Sealed base for the concrete sources that open media themselves, as opposed to typed wrappers;
 * it re-declares MediaSource's descriptor, stream and mediaType members as abstract, so each
 * direct subclass must implement them.
 */
package com.ralbenex.utils.album.source

import android.content.Context
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

sealed class BaseMediaSource : MediaSource() {
    abstract override fun getFileDescriptor(context: Context, mode: String): ParcelFileDescriptor?
    @Throws(FileNotFoundException::class)
    abstract override fun getInputStream(context: Context): InputStream?
    @Throws(FileNotFoundException::class)
    abstract override fun getOutputStream(context: Context): OutputStream?
    abstract override val mediaType: Int
}
