package com.ralbenex.utils.album.data

import android.net.Uri

/**
 * One image or video row of the media store. modifiedData is the row's DATE_MODIFIED in seconds,
 * and mediaType the MediaType (IMAGE or VIDEO) that MediaSource.create maps to its wrapper.
 */
data class MediaFile(
    val id: Long,
    val mediaType: Int,
    val name: String,
    val path: String,
    val uri: Uri,
    val bucketId: Long,
    val bucketName: String?,
    val duration: Long,
    val mimeType: String,
    val size: Long,
    val modifiedData: Long,
) {
    /**
     * What MediaSource.create opens for this file: its content uri, readable without a file path.
     */
    val source: Uri
        get() = uri
}
