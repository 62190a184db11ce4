/*
 * Turns media-store change notifications into a bitmask of affected media types for listener.
 * Nothing arrives until register has run, and every notification, whatever its kind, is passed to
 * onMediaKeysRemoved.
 */
package com.ralbenex.utils.album.observer

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import com.ralbenex.utils.album.MediaType

/**
 * Watches the media store's images and videos and tells listener which media types changed.
 * Callbacks run on handler's thread.
 */
class PhotoAlbumContentObserver(
    private val listener: MediaChangeListener,
    handler: Handler,
) : ContentObserver(handler) {

    fun register(context: Context) {
        val resolver = context.contentResolver
        // notifyForDescendants is true, so changes to single item uris under each table also reach
        // onChange.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this)
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this)
    }

    fun unregister(context: Context) {
        // One call removes both registrations, since the same observer object was registered for
        // each table.
        context.contentResolver.unregisterContentObserver(this)
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        listener.onMediaKeysRemoved(changedTypes(uri))
    }

    /**
     * The table segment of the uri (content://media/<volume>/images/...) names the type; a change
     * without a uri may touch both.
     */
    private fun changedTypes(uri: Uri?): Int {
        return when (uri?.pathSegments?.getOrNull(1)) {
            "images" -> MediaType.IMAGE
            "video" -> MediaType.VIDEO
            else -> MediaType.IMAGE or MediaType.VIDEO
        }
    }
}
