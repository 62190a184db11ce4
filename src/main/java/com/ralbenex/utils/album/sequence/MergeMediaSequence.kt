/*
 * Merges several media sequences into one by reading ahead into a SortedList ordered by
 * MediaFileSortedCallback. Each pull adds at most one item from each non-empty source, then
 * removes the list's last item. The sequence ends when the list is empty, which only happens after
 * every source is drained. Results are cached in pages of 50 so later iterations replay them.
 */
package com.ralbenex.utils.album.sequence

import androidx.recyclerview.widget.SortedList
import com.ralbenex.utils.album.data.MediaFile

class MergeMediaSequence(private vararg val mediaSequences: MediaSequence) : MediaSequence {
    private val merged by lazy {
        val list = SortedList(MediaFile::class.java, MediaFileSortedCallback())
        val iterators = mediaSequences.map {
            if (it.count() > 0) it.iterator() else null
        }.filterNotNull().toList()
        generateSequence {
            iterators.forEach {
                if (it.hasNext()) {
                    list.add(it.next())
                }
            }
            list.pollLast()
        }.cacheSequence(50, false)
    }

    override fun close() {
        mediaSequences.forEach {
            it.close()
        }
    }

    private var cachedCount = -1
    override fun count(): Int {
        // The summed count is computed once; -1 marks it as not yet computed.
        if (cachedCount == -1) {
            cachedCount = mediaSequences.fold(0) { acc, mediaSequence ->
                acc + mediaSequence.count()
            }
        }
        return cachedCount
    }

    private fun SortedList<MediaFile>.pollLast(): MediaFile? =
        if (size() > 0) {
            removeItemAt(size() - 1)
        } else null

    override fun iterator() =
        merged.iterator()
}
