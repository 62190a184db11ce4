/*
 * The callback through which PhotoAlbumContentObserver reports each media-store change.
 */
package com.ralbenex.utils.album.observer

/**
 * Told when media-store content changed; keys is the bitmask of the media types affected
 * (MediaType.IMAGE, MediaType.VIDEO).
 */
interface MediaChangeListener {
    fun onMediaKeysRemoved(keys: Int)
}
