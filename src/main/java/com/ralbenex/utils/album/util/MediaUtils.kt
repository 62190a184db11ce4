/*
 * Decodes an image from a media source into a downsampled, upright bitmap. decodeScaledBitmap
 * reads the bounds through one descriptor and picks inSampleSize with computeSampleStep or
 * calculateSampleSize. decodeBitmap then decodes through a new descriptor, doubling the sample
 * size on OutOfMemoryError. A third descriptor gives the EXIF orientation, and applyOrientation
 * rotates or flips the result and shrinks it to reqWidth. The object also holds the DCIM and
 * camera paths and a space-free app name.
 */
package com.ralbenex.utils.album.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.os.Environment
import androidx.exifinterface.media.ExifInterface
import com.ralbenex.utils.album.source.BaseMediaSource
import com.blankj.utilcode.util.AppUtils
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

object MediaUtils {


    /**
     * This is read once, when the object is first initialised.
     */
    val dcimPath: String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath

    val cameraPath = "${dcimPath}${File.separator}Camera"

    /**
     * Spaces are removed, so "My App" becomes "MyApp".
     */
    val appName by lazy { AppUtils.getAppName().replace(" ", "") }

    /**
     * 获取缩放
     */
    fun calculateSampleSize(w: Int, h: Int): Int {
        // Odd sides are rounded up to even first. scale is short side over long side, so it is at
        // most 1.
        val width = if (w % 2 == 1) w + 1 else w
        val height = if (h % 2 == 1) h + 1 else h
        val longSide: Int = width.coerceAtLeast(height)
        val shortSide = width.coerceAtMost(height)
        val scale = shortSide / longSide.toFloat()
        // Example: 4000x3000 gives scale 0.75 and long side 4000, which is under 4990, so the
        // result is 2. A long side of exactly 4990 misses both ranges and gives 4990/1920 = 2.
        return if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                1
            } else if (longSide < 4990) {
                2
            } else if (longSide in 4991..10239) {
                4
            } else {
                max(1, longSide / 1920)
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            val sampleSize = longSide / 1920
            if (sampleSize == 0) 1 else sampleSize
        } else {
            // Example: 4000x1000 gives scale 0.25, and ceil(4000 / 7680) = 1.
            ceil(
                longSide / (1920f / scale)
            ).toInt()
        }
    }

    /**
     * Each attempt opens and closes its own descriptor. It returns null if no descriptor can be
     * opened.
     */
    fun decodeBitmap(source: BaseMediaSource, options: BitmapFactory.Options, limit: Int): Bitmap? {
        return try {
            (source.getFileDescriptor("r") ?: return null).use {
                BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
            }
        } catch (e: OutOfMemoryError) {
            // The limit is compared with outWidth and outHeight as the previous decode left them.
            // Once either is below the limit, the error is rethrown.
            if (options.outWidth < limit || options.outHeight < limit) {
                throw e
            } else {
                options.inSampleSize *= 2
                decodeBitmap(source, options, limit)
            }
        }
    }

    fun computeSampleStep(srcSize: Int, dstSize: Int): Int {
        // The loop doubles step until srcSize/step fits dstSize. Example: for 4000 and 1000 it
        // stops at 4 and returns 2.
        var step = 2
        while (srcSize / step > dstSize) step *= 2
        // Otherwise the result is the largest power of two whose integer quotient still exceeds
        // dstSize, or 1 when halving already fits.
        return if (srcSize * step == dstSize) {
            step
        } else {
            step / 2
        }
    }


    fun readExifOrientation(fileDescriptor: FileDescriptor?): Int {
        val exif: ExifInterface? = try {
            if (fileDescriptor != null) {
                ExifInterface(fileDescriptor)
            } else {
                null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        // A null descriptor, an IOException or a missing tag all give ORIENTATION_NORMAL.
        return exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: ExifInterface.ORIENTATION_NORMAL
    }


    fun applyOrientation(bitmap: Bitmap, orientation: Int, reqWidth: Int): Bitmap {
        var bm = bitmap
        val matrix = Matrix()
        // Moves the centre to the origin so the flips and rotations pivot on it. The second
        // postTranslate then moves it into the new bounds.
        matrix.postTranslate(-bm.width / 2F, -bm.height / 2F)
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.postRotate(180F)
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.postScale(1f, -1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.postRotate(90F)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.postRotate(90F)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.postRotate(270F)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.postRotate(270F)
            }
            ExifInterface.ORIENTATION_NORMAL -> {
            }
        }
        var newWidth: Int
        var newHeight: Int
        // This relies on the EXIF numbering: TRANSPOSE through ROTATE_270 are 5 to 8, and each of
        // them swaps width and height.
        if (ExifInterface.ORIENTATION_TRANSPOSE > orientation) {
            newWidth = bm.width
            newHeight = bm.height
        } else {
            newWidth = bm.height
            newHeight = bm.width
        }
        matrix.postTranslate(newWidth / 2F, newHeight / 2F)
        if (reqWidth > 0) {
            if (newWidth > reqWidth || newHeight > reqWidth) {
                val realSize: Int
                val sq: Float
                // Example: 4000x3000 rotated 90 becomes 3000x4000. With reqWidth 1000, sq is 0.25
                // and the output is 750x1000. The scale pivots on the origin, after the image is
                // placed.
                if (newWidth > newHeight) {
                    sq = reqWidth / newWidth.toFloat()
                    realSize = newHeight.times(sq).roundToInt()
                    newWidth = reqWidth
                    newHeight = realSize
                } else {
                    sq = reqWidth / newHeight.toFloat()
                    realSize = newWidth.times(sq).roundToInt()
                    newWidth = realSize
                    newHeight = reqWidth
                }
                matrix.postScale(sq, sq, 0F, 0F)
            }
        }

        try {
            // A new bitmap is made even for NORMAL with no scaling. The input is recycled once it
            // is drawn, so callers must use only the returned bitmap.
            val tempBitmap = Bitmap.createBitmap(
                newWidth,
                newHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(tempBitmap)
            canvas.setBitmap(tempBitmap)
            canvas.drawFilter = PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            )
            canvas.drawBitmap(bm, matrix, null)
            bm.recycle()
            bm = tempBitmap
        } catch (e: OutOfMemoryError) {
            // If allocation fails, the input comes back unrotated and not recycled.
            return bm
        }
        return bm
    }

    fun decodeScaledBitmap(
        inputSource: BaseMediaSource,
        reqWidth: Int,
        reqMemoryWidth: Int,
        mutable: Boolean
    ): Bitmap? {
        try {
            val fd = inputSource.getFileDescriptor("r")

            if (fd == null) return null
            val boundsOptions = BitmapFactory.Options()
            boundsOptions.inJustDecodeBounds = true
            boundsOptions.inSampleSize = 1

            // This is a bounds-only decode. use closes the descriptor, so later steps open their
            // own.
            fd.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, boundsOptions) }

            val imageWidth = boundsOptions.outWidth
            val imageHeight = boundsOptions.outHeight
            // Zero or negative bounds mean nothing could be decoded.
            if (imageWidth <= 0 || imageHeight <= 0) return null

            if (reqWidth > 0) {
                if (imageWidth > reqWidth || imageHeight > reqWidth) {
                    val widthStep: Int = computeSampleStep(imageWidth, reqWidth)
                    val heightStep: Int = computeSampleStep(boundsOptions.outHeight, reqWidth)

                    // The larger step wins so that both sides shrink. The sample size stays 1 when
                    // neither side exceeds reqWidth.
                    boundsOptions.inSampleSize = widthStep.coerceAtLeast(heightStep)
                }
            } else {
                // When reqWidth is not positive, the sample size comes only from the aspect ratio
                // and the long side.
                boundsOptions.inSampleSize = calculateSampleSize(imageWidth, imageHeight)
            }
            boundsOptions.inJustDecodeBounds = false
            boundsOptions.inMutable = mutable

            val decodedBitmap = decodeBitmap(inputSource, boundsOptions, reqMemoryWidth)
                ?: return null


            val orientation =
                inputSource.getFileDescriptor("r").use { readExifOrientation(it?.fileDescriptor) }

            return applyOrientation(decodedBitmap, orientation, reqWidth)


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
