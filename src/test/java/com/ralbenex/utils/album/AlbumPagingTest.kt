/*
 * Checks the album's media paging against a stub media store. Each file is written to DCIM/Camera
 * with a set modification time and registered in the images or videos table. AlbumViewModel then
 * counts the files and builds MediaPagingSource instances for a type mask. Sources are loaded
 * directly with refresh, append and prepend params, so keys, counts and order can be read off each
 * page. Keys are item offsets into one newest-first sequence merged from both tables, and
 * zero-size files never enter it. A save through the app reaches the listener and invalidates only
 * sources of the changed type.
 */
package com.ralbenex.utils.album

import android.app.Application
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import com.dalterel.lovetalk.utils.ImageFileUtils
import com.ralbenex.utils.album.data.MediaFile
import com.ralbenex.utils.album.paging.MediaPagingSource
import kotlinx.coroutines.runBlocking
import com.ralbenex.utils.album.observer.MediaChangeListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.mediastore.StubMediaStore
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumPagingTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    @Before
    fun setUp() {
        StubMediaStore.install()
    }

    /** A file in DCIM/Camera, modified at [seconds], listed in the media store's [table]. */
    private fun add(table: Uri, name: String, seconds: Long, bytes: Int = 10): Uri {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        val file = File(dir.apply { mkdirs() }, name)
        file.writeBytes(ByteArray(bytes))
        // File times are in milliseconds, so 500 seconds becomes 500000.
        file.setLastModified(seconds * 1000)
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.path) }
        return app.contentResolver.insert(table, values)!!
    }

    /**
     * runBlocking waits for the suspending load, and the cast fails if load returned anything
     * other than a page.
     */
    @Suppress("UNCHECKED_CAST")
    private fun MediaPagingSource.page(params: LoadParams<Int>) =
        runBlocking { load(params) } as LoadResult.Page<Int, MediaFile>

    /**
     * Placeholders are disabled in all three kinds of params.
     */
    private fun refresh(key: Int?, size: Int) = LoadParams.Refresh(key, size, false)
    private fun append(key: Int, size: Int) = LoadParams.Append(key, size, false)
    private fun prepend(key: Int, size: Int) = LoadParams.Prepend(key, size, false)
    private val LoadResult.Page<Int, MediaFile>.names get() = data.map { it.name }

    @Test
    fun pagesImagesAndVideosNewestFirst() {
        add(images, "a.jpg", 100); add(videos, "b.mp4", 200); add(images, "c.jpg", 300)
        add(videos, "d.mp4", 400); add(images, "e.jpg", 500)
        val vm = AlbumViewModel(app)
        val both = MediaType.IMAGE or MediaType.VIDEO
        // Counts per mask: 3 images, 2 videos, and 5 when both bits are set.
        assertEquals(listOf(3, 2, 5), listOf(MediaType.IMAGE, MediaType.VIDEO, both).map(vm::countMedia))

        val source = vm.newPagingSource(both)
        val first = source.page(refresh(null, 2))
        assertEquals(listOf("e.jpg", "d.mp4"), first.names)
        // The first page starts at offset 0: no prevKey, nextKey 2, nothing before and 3 of the 5
        // items after.
        assertEquals(listOf(null, 2, 0, 3), listOf(first.prevKey, first.nextKey, first.itemsBefore, first.itemsAfter))
        val second = source.page(append(2, 2))
        assertEquals(listOf("c.jpg", "b.mp4"), second.names)
        // Appending at 2 reads offsets 2 and 3, so prevKey is 2 and nextKey is 4.
        assertEquals(listOf(2, 4), listOf(second.prevKey, second.nextKey))
        // Prepending at 2 with size 2 reads the two items before offset 2, the first page again.
        assertEquals(listOf("e.jpg", "d.mp4"), source.page(prepend(2, 2)).names)

        val image = vm.newPagingSource(MediaType.IMAGE).page(refresh(null, 10)).data
        assertEquals(listOf("e.jpg", "c.jpg", "a.jpg"), image.map { it.name })
        // An item's uri is its table's content uri with the row id appended.
        assertEquals(Uri.withAppendedPath(images, image[0].id.toString()), image[0].uri)
        assertEquals(MediaType.IMAGE, image[0].mediaType)
        val video = vm.newPagingSource(MediaType.VIDEO).page(refresh(null, 10)).data
        assertEquals(listOf("d.mp4", "b.mp4"), video.map { it.name })
        assertEquals(listOf(MediaType.VIDEO, MediaType.VIDEO), video.map { it.mediaType })
    }

    @Test
    fun mergedSequenceKeepsDateOrderAcrossUnevenRuns() {
        for (t in listOf(900L, 800, 700, 600, 150, 50)) add(images, "i$t.jpg", t)
        for (t in listOf(650L, 500, 400, 100)) add(videos, "v$t.mp4", t)
        val vm = AlbumViewModel(app)
        val all = vm.newPagingSource(MediaType.IMAGE or MediaType.VIDEO).page(refresh(null, 20))
        // The merge keeps strict time order even where one table has a run of newer items, for
        // example images at 900, 800 and 700 before the video at 650.
        assertEquals(
            listOf("i900", "i800", "i700", "v650", "i600", "v500", "v400", "i150", "v100", "i50"),
            all.names.map { it.substringBefore('.') })
    }

    @Test
    fun pageKeysAtTheEnds() {
        for (t in 1L..5) add(images, "p$t.jpg", t * 10)
        val source = AlbumViewModel(app).newPagingSource(MediaType.IMAGE)
        // A refresh key past the end loads the last page.
        val last = source.page(refresh(9, 2))
        // Key 9 lies past the 5 items, so the page becomes the last two, offsets 3 and 4: prevKey
        // 3, itemsBefore 3 and no nextKey.
        assertEquals(listOf("p2.jpg", "p1.jpg"), last.names)
        assertEquals(listOf(3, null, 3, 0), listOf(last.prevKey, last.nextKey, last.itemsBefore, last.itemsAfter))
        // A short page ends appending.
        val tail = source.page(append(4, 2))
        // Appending at 4 finds one item, fewer than the 2 asked for, so nextKey is null and
        // nothing is left after it.
        assertEquals(listOf(listOf("p1.jpg"), null, 0), listOf(tail.names, tail.nextKey, tail.itemsAfter))
        // A prepend before a key smaller than the load size reads only what lies before it.
        val head = source.page(prepend(1, 2))
        // Prepending before key 1 with size 2 reads only offset 0; with nothing before that,
        // prevKey is null.
        assertEquals(listOf(listOf("p5.jpg"), null, 0), listOf(head.names, head.prevKey, head.itemsBefore))
    }

    @Test
    fun zeroSizeRowsAreLeftOut() {
        // The zero-byte files are newer than the full ones, so they would come first if they were
        // not filtered out.
        add(images, "empty.jpg", 100, bytes = 0); add(images, "full.jpg", 50)
        add(videos, "empty.mp4", 100, bytes = 0); add(videos, "full.mp4", 50)
        val vm = AlbumViewModel(app)
        assertEquals(2, vm.countMedia(MediaType.IMAGE or MediaType.VIDEO))
        val both = vm.newPagingSource(MediaType.IMAGE or MediaType.VIDEO).page(refresh(null, 10))
        assertEquals(setOf("full.jpg", "full.mp4"), both.names.toSet())
    }

    @Test
    fun mediaChangesInvalidateSourcesAndReachTheListener() {
        add(images, "old.jpg", 100)
        add(videos, "clip.mp4", 50)
        val vm = AlbumViewModel(app)
        val changed = mutableListOf<Int>()
        // The listener receives the type of the changed table; here only the images table changes.
        vm.listener = object : MediaChangeListener {
            override fun onMediaKeysRemoved(keys: Int) { changed += keys }
        }
        val imageSource = vm.newPagingSource(MediaType.IMAGE)
        val videoSource = vm.newPagingSource(MediaType.VIDEO)
        // One image is present before the save.
        assertEquals(1, imageSource.page(refresh(null, 10)).data.size)

        // The app's save to the gallery goes into the media store.
        ImageFileUtils.saveBitmapToGallery(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "saved.png")
        // The main looper is idled after the save so that the change notification reaches the view
        // model before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(MediaType.IMAGE), changed)
        // Only the image source is invalidated; the video source stays valid.
        assertTrue(imageSource.invalid)
        assertFalse(videoSource.invalid)
        val fresh = vm.newPagingSource(MediaType.IMAGE).page(refresh(null, 10))
        // The saved image is newer than old.jpg, so a new source lists it first.
        assertEquals(listOf("saved.png", "old.jpg"), fresh.names)
        // A refresh from a null key starts at offset 0, so there is no previous key.
        assertNull(fresh.prevKey)
    }
}
