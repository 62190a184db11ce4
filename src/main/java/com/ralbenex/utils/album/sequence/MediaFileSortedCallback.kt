/*
 * Defines how a SortedList of MediaFile orders and matches its items: ordering comes from
 * modifiedData, while identity and content equality are delegated to one MediaFileDiffCallback
 * held for the callback's lifetime.
 */
package com.ralbenex.utils.album.sequence

import androidx.recyclerview.widget.SortedList
import com.ralbenex.utils.album.data.MediaFile
import com.ralbenex.utils.album.diffcallback.MediaFileDiffCallback

internal class MediaFileSortedCallback : SortedList.Callback<MediaFile>() {

    private val diffCallback = MediaFileDiffCallback()


    override fun areContentsTheSame(oldItem: MediaFile, newItem: MediaFile): Boolean {
        return diffCallback.areContentsTheSame(
            oldItem,
            newItem
        )
    }

    override fun areItemsTheSame(item1: MediaFile, item2: MediaFile): Boolean {
        return diffCallback.areItemsTheSame(
            item1,
            item2
        )
    }

    /**
     * Ascending natural order of modifiedData, so the smaller value sorts first; a tie returns 0.
     */
    override fun compare(o1: MediaFile, o2: MediaFile): Int {
        return o1.modifiedData.compareTo(o2.modifiedData)
    }

    override fun onChanged(position: Int, count: Int) {
    }

    override fun onInserted(position: Int, count: Int) {
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
    }

    override fun onRemoved(position: Int, count: Int) {
    }
}
