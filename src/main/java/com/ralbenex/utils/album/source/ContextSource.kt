package com.ralbenex.utils.album.source

import android.content.Context
import android.os.ParcelFileDescriptor
import com.blankj.utilcode.util.Utils
import java.io.InputStream
import java.io.OutputStream

/**
 * Overloads without a Context fall back to the application context from Utils.getApp(), so callers
 * may pass none. A caller closes the descriptor it is given.
 */
internal interface ContextSource {

    fun getInputStream(context: Context): InputStream?

    fun getFileDescriptor(context: Context, mode: String): ParcelFileDescriptor?

    fun getOutputStream(context: Context): OutputStream?

    fun getInputStream(): InputStream? {
        return getInputStream(Utils.getApp())
    }

    fun getFileDescriptor(mode: String): ParcelFileDescriptor? {
        return getFileDescriptor(Utils.getApp(), mode)
    }

    fun getOutputStream(): OutputStream? {
        return getOutputStream(Utils.getApp())
    }
}
