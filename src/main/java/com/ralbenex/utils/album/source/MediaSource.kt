/*
 * Parcelable root of all media sources, with a factory that turns a Uri, File, path String,
 * MediaFile or existing source into one. The factory first resolves a base source, then wraps it
 * in VideoSource or ImageSource according to mediaType.
 */
package com.ralbenex.utils.album.source

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Parcelable
import com.ralbenex.utils.album.MediaType
import com.ralbenex.utils.album.data.MediaFile
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

sealed class MediaSource : Parcelable, ContextSource {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(any: Any, mediaType: Int = MediaType.UNKNOWN): MediaSource {
            // BaseMediaSource must be matched before MediaSource, since it is a subtype; the
            // reverse order would return bases unwrapped. An existing MediaSource of any other
            // kind is returned as is, ignoring mediaType.
            val baseSource = when (any) {
                is Uri -> {
                    UriSource(any, mediaType)
                }

                is File -> {
                    FileSource(any.absolutePath, mediaType)
                }

                is String -> {
                    FileSource(any, mediaType)
                }

                is MediaFile -> {
                    // An explicit mediaType wins over the file's own; only UNKNOWN falls back to
                    // any.mediaType before recursing on any.source.
                    return create(
                        any.source,
                        if (mediaType == MediaType.UNKNOWN) any.mediaType else mediaType
                    )
                }

                is BaseMediaSource -> {
                    any
                }

                is MediaSource -> {
                    return any
                }

                else -> {
                    throw IllegalArgumentException("unknown media source{$any}")
                }
            }
            // Types other than video and image return the base source without a wrapper.
            return when (mediaType) {
                // For example, create(File("a.jpg"), MediaType.IMAGE) yields
                // ImageSource(FileSource(absolutePath, IMAGE)), the base source keeping the same
                // mediaType.
                MediaType.VIDEO -> VideoSource(baseSource)
                MediaType.IMAGE -> ImageSource(baseSource)
                else -> baseSource
            }
        }
    }

    abstract override fun getFileDescriptor(context: Context, mode: String): ParcelFileDescriptor?

    @Throws(FileNotFoundException::class)
    abstract override fun getInputStream(context: Context): InputStream?

    abstract val mediaType: Int

    @Throws(FileNotFoundException::class)
    abstract override fun getOutputStream(context: Context): OutputStream?

}
