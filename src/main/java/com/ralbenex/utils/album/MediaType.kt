/*
 * Bit flags for media kinds: IMAGE is 1 and VIDEO is 2, so mask 3 requests both.
 */
package com.ralbenex.utils.album

import androidx.annotation.IntDef

@IntDef(MediaType.UNKNOWN, MediaType.VIDEO, MediaType.IMAGE)
@Retention(AnnotationRetention.SOURCE)
internal annotation class MediaType {
    companion object {
        const val UNKNOWN = 0
        const val IMAGE = 1 shl 0
        const val VIDEO = 1 shl 1
    }

}
