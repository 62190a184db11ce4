/*
 * Tells DiffUtil how to match and compare MediaFile rows between two versions of a list.
 */
package com.ralbenex.utils.album.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.ralbenex.utils.album.data.MediaFile

/**
 * Items are the same row when their uris match: an image and a video may share an id, never a uri.
 */
class MediaFileDiffCallback : DiffUtil.ItemCallback<MediaFile>() {

    override fun areItemsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean {
        return oldItem.uri == newItem.uri
    }

    override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean {
        // Uses data-class equality over all eleven fields, so a changed size, name or modifiedData
        // rebinds the row.
        return oldItem == newItem
    }
}
