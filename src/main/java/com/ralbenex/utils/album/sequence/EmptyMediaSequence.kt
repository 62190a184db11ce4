/*
 * A MediaSequence with nothing in it: count is always 0, close does nothing, and iteration yields
 * no items, however often it is repeated.
 */
package com.ralbenex.utils.album.sequence

import com.ralbenex.utils.album.data.MediaFile

/**
 * The sequence of a request that names no media type: nothing to query, nothing to close.
 */
class EmptyMediaSequence : MediaSequence {
    override fun count(): Int = 0

    override fun close() {
    }

    override fun iterator(): Iterator<MediaFile> = emptyList<MediaFile>().iterator()
}
