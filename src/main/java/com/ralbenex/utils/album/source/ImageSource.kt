/*
 * Wraps a base source as an image and reads image facts from it. Every stream and descriptor call
 * is forwarded to baseSource, so the wrapper adds only decoding: full decodes, a size that
 * accounts for EXIF orientation, the MIME type from a bounds-only pass, and a URI derived from the
 * concrete base type. Failures in decode and size become null rather than exceptions.
 */
package com.ralbenex.utils.album.source

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Size
import com.ralbenex.utils.album.MediaType
import com.ralbenex.utils.album.util.MediaUtils
import com.blankj.utilcode.util.UriUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.parcelize.Parcelize

@Parcelize
class ImageSource(val baseSource: BaseMediaSource) : MediaSource(), ContextSource {

    override val mediaType: Int = MediaType.IMAGE


    /**
     * Decodes through a descriptor opened read-only and closed by use after decoding; with
     * inJustDecodeBounds set the bitmap is null but the options still receive the bounds.
     */
    fun decode(options: BitmapFactory.Options): Bitmap? {
        return try {
            val fileDescriptor = getFileDescriptor("r") ?: return null
            fileDescriptor.use {
                BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Delegates scaled decoding of the base source with mutable output; any exception becomes
     * null.
     */
    fun decode(maxSize: Int): Bitmap? {
        return try {
            MediaUtils.decodeScaledBitmap(
                baseSource,
                maxSize,
                Int.MIN_VALUE,
                mutable = true
            )
        } catch (e: Exception) {
            null
        }
    }

    val size: Size?
        get() {
            return try {
                // 获取图片角度
                val imageOrientation = (getFileDescriptor("r") ?: return null)
                    .use { MediaUtils.readExifOrientation(it.fileDescriptor) }
                // The descriptor used for the orientation read is already closed here, and decode
                // opens a second one for the bounds.
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // 获取图片宽高
                decode(options)
                // 判断返回宽高是否合法
                if (options.outWidth <= 0 || options.outHeight <= 0) return null
                // EXIF orientations below ORIENTATION_TRANSPOSE only flip or rotate by 180 degrees
                // and keep width and height, while transpose, transverse and the 90 and 270 degree
                // rotations swap them: a 4000x3000 bounds result with ORIENTATION_ROTATE_90 gives
                // Size(3000, 4000).
                if (ExifInterface.ORIENTATION_TRANSPOSE > imageOrientation) {
                    // 原图 正变（方向归一化后）
                    Size(options.outWidth, options.outHeight)
                } else {
                    // 原图 反交换
                    Size(options.outHeight, options.outWidth)
                }
            } catch (e: Exception) {
                null
            }
        }


    val uri: Uri?
        get() {
            // Exhaustive without else because BaseMediaSource is sealed; adding a subclass makes
            // this stop compiling until it is handled.
            return when (baseSource) {
                is UriSource -> {
                    baseSource.uri
                }

                is FileSource -> {
                    UriUtils.file2Uri(
                        File(
                            baseSource.path
                        )
                    )
                }
            }
        }

    val imageFormat: String?
        get() {
            val options = BitmapFactory.Options()
            // 只解析图片边沿，获取宽高
            options.inJustDecodeBounds = true
            (getFileDescriptor("r") ?: return null).use {
                BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
            }
            // outMimeType stays null when the bounds pass cannot recognize the data; unlike size,
            // nothing here catches exceptions.
            return options.outMimeType
        }

    override fun getFileDescriptor(
        context: Context,
        mode: String
    ): ParcelFileDescriptor? {
        return baseSource.getFileDescriptor(context, mode)
    }

    @Throws(FileNotFoundException::class)
    override fun getInputStream(context: Context): InputStream? {
        return baseSource.getInputStream(context)
    }

    @Throws(FileNotFoundException::class)
    override fun getOutputStream(context: Context): OutputStream? {
        return baseSource.getOutputStream(context)
    }

    override fun getFileDescriptor(mode: String): ParcelFileDescriptor? {
        return baseSource.getFileDescriptor(mode)
    }

    @Throws(FileNotFoundException::class)
    override fun getInputStream(): InputStream? {
        return baseSource.getInputStream()
    }

    @Throws(FileNotFoundException::class)
    override fun getOutputStream(): OutputStream? {
        return baseSource.getOutputStream()
    }

}
