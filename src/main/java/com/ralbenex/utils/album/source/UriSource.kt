/*
 * Opens streams and descriptors for a content Uri through the Context's ContentResolver. When
 * opening a stream throws SecurityException, recreateUri may rewrite a documents-provider Uri into
 * a MediaStore external content Uri, and the open is tried once more.
 */
package com.ralbenex.utils.album.source

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.blankj.utilcode.util.Utils
import java.io.InputStream
import java.io.OutputStream
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
internal class UriSource(

    var uri: Uri,

    override val mediaType: Int
) : BaseMediaSource() {


    /**
     * isRecreate is set before any check, so even a failed attempt uses up the one rewrite.
     * Example: document id "image:42" splits into "image" and "42", giving the Images external
     * content Uri with "42" appended.
     */
    private fun recreateUri(): Boolean {
        if (isRecreate) {
            return false
        }
        isRecreate = true
        if (!DocumentsContract.isDocumentUri(Utils.getApp(), uri)) {
            return false
        }

        val docId = DocumentsContract.getDocumentId(uri)
            ?: return false

        val split = docId.split(':')
        // Ids without exactly one colon, or with a type other than image, video or audio, return
        // false.
        if (split.size != 2) {
            return false
        }

        val type = split.first()
        val idItem = split.last()

        val media = when (type) {
            "image" -> {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            "video" -> {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            "audio" -> {
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            else -> null
        } ?: return false

        uri = Uri.withAppendedPath(media, idItem)
        return true

    }

    /**
     * 出现 SecurityException 时, 重新构建uri后再调用一次
     */
    private inline fun <T> withCheckDocuments(crossinline call: () -> T): T {
        return try {
            call()
        } catch (e: SecurityException) {
            // A second SecurityException, or any other exception, reaches the caller.
            if (recreateUri()) {
                call()
            } else {
                throw e
            }
        }
    }


    /**
     * Unlike the stream methods, this catches every exception and returns null, with no Uri
     * rewrite.
     */
    @SuppressLint("Recycle")
    override fun getFileDescriptor(context: Context, mode: String): ParcelFileDescriptor? {
        return try {
            context.contentResolver.openFileDescriptor(uri, mode)
        } catch (e: Exception) {
            null
        }
    }

    override fun getInputStream(context: Context): InputStream? {
        return withCheckDocuments {
            context.contentResolver.openInputStream(uri)
        }
    }

    override fun getOutputStream(context: Context): OutputStream? {
        return withCheckDocuments {
            context.contentResolver.openOutputStream(uri)
        }
    }

    /**
     * This flag is not parcelled, so an unparcelled copy may rewrite once more. uri is a
     * constructor var, so a rewritten Uri is the one parcelled.
     */
    @IgnoredOnParcel
    private var isRecreate = false

}
