/*
 * Robolectric tests check that an ImageSource made by MediaSource.create reads the same JPEG from
 * a media-store content uri, a File and a path string, and applies its EXIF orientation, a sample
 * size and a size limit. StubMediaStore is installed before each test, so inserting a row whose
 * DATA column holds the file's path yields a uri that resolves and opens. ShadowOsDup lets
 * ExifInterface read through the descriptor that opening gives. The jpeg helper writes real files
 * under the DCIM directory for both routes.
 */
package com.ralbenex.utils.album

import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.system.Os
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import com.ralbenex.utils.album.source.ImageSource
import com.ralbenex.utils.album.source.MediaSource
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stubs.mediastore.StubMediaStore
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import javax.imageio.ImageIO

/**
 * Robolectric leaves Os.dup unimplemented (it returns null), and ExifInterface(FileDescriptor)
 * dups the descriptor it reads. Every descriptor the album code hands it is freshly opened, so
 * reading through the descriptor itself is what a dup would read.
 */
@Implements(Os::class)
class ShadowOsDup {
    companion object {
        /**
         * Os.dup is static, so the shadow needs a static method with the same signature; in Kotlin
         * that is a companion function marked JvmStatic.
         */
        @JvmStatic
        @Implementation
        fun dup(fd: FileDescriptor): FileDescriptor = fd
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOsDup::class])
class ImageSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val image = MediaType.IMAGE

    @Before
    fun setUp() {
        StubMediaStore.install()
    }

    /** A w x h JPEG file whose EXIF orientation tag is [orientation]. */
    private fun jpeg(name: String, w: Int, h: Int, orientation: Int): File {
        val out = ByteArrayOutputStream()
        // A new BufferedImage is all zero pixels, so ImageIO writes a plain black JPEG; only its
        // pixel size matters to the tests.
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out)
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name)
        file.parentFile!!.mkdirs()
        file.writeBytes(out.toByteArray())
        // The orientation is added afterwards, and saveAttributes rewrites the file in place, so
        // the stored pixels stay unrotated at w x h.
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
            saveAttributes()
        }
        return file
    }

    /**
     * A null bitmap stays null, so a failed decode compares unequal to the expected pair instead
     * of throwing here.
     */
    private val Bitmap?.dims get() = this?.let { listOf(it.width, it.height) }

    @Test
    fun decodesAnImageFromUriFileOrPathScaledAndTurned() {
        val file = jpeg("photo.jpg", 400, 200, ExifInterface.ORIENTATION_ROTATE_90)
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.path) }
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!

        // Each of the three forms must give the same answers: the 400x200 image tagged ROTATE_90
        // reports 200x400, and decode(100) yields 50x100, long side 100.
        for (any in listOf<Any>(uri, file, file.path)) {
            val source = MediaSource.create(any, image) as ImageSource
            assertEquals(Size(200, 400), source.size)
            assertEquals(listOf(50, 100), source.decode(100).dims)
        }
        // A bounds-only decode reports the stored, unturned 400x200 in the options, unlike size,
        // which is already turned.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        (MediaSource.create(uri, image) as ImageSource).decode(bounds)
        assertEquals(listOf(400, 200), listOf(bounds.outWidth, bounds.outHeight))
    }

    @Test
    fun exifRotationAndSampleSize() {
        val file = jpeg("big.jpg", 2000, 1500, ExifInterface.ORIENTATION_ROTATE_270)
        val source = MediaSource.create(file, image) as ImageSource
        // No size asked: near-square 2000 px sides are sampled by 2, then turned.
        assertEquals(listOf(750, 1000), source.decode(0).dims)
        // Sampled by 4 to 500x375, turned, then fitted to 300 on the long side.
        assertEquals(listOf(225, 300), source.decode(300).dims)

        // A vertical flip swaps no sides, so the decode stays wider than tall, sampled by 2 to
        // 1000x750, and size keeps 2000x1500.
        val flipped = MediaSource.create(jpeg("flip.jpg", 2000, 1500, ExifInterface.ORIENTATION_FLIP_VERTICAL), image)
        assertEquals(listOf(1000, 750), (flipped as ImageSource).decode(0).dims)
        assertEquals(Size(2000, 1500), flipped.size)
    }
}
