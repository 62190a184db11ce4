package com.ralbenex.utils.album.sequence

import com.ralbenex.utils.album.data.MediaFile

/**
 * The media of one request, newest first, read lazily from the media store.
 */
interface MediaSequence : Sequence<MediaFile> {
    /**
     * How many items the sequence yields; runs the query if it has not run yet.
     */
    fun count(): Int

    /**
     * Releases the cursors behind the sequence; iteration ends after it.
     */
    fun close()
}
