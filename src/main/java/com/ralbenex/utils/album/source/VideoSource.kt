/*
 * Labels any BaseMediaSource as a video and passes every open call straight to it. This includes
 * the overloads without a Context, so baseSource's own versions of those run instead of the
 * interface defaults.
 */
package com.ralbenex.utils.album.source

import android.content.Context
import com.ralbenex.utils.album.MediaType
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
internal class VideoSource(val baseSource: BaseMediaSource) : MediaSource(), ContextSource {

    /**
     * This constant is not parcelled; it is set again each time the class is constructed.
     */
    @IgnoredOnParcel
    override val mediaType = MediaType.VIDEO

    override fun getInputStream(context: Context) = baseSource.getInputStream(context)

    override fun getFileDescriptor(context: Context, mode: String) =
        baseSource.getFileDescriptor(context, mode)

    override fun getOutputStream(context: Context) = baseSource.getOutputStream(context)

    override fun getInputStream() = baseSource.getInputStream()

    override fun getFileDescriptor(mode: String) = baseSource.getFileDescriptor(mode)

    override fun getOutputStream() = baseSource.getOutputStream()
}
