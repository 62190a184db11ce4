/*
 * Loads pages of media files for the Paging library from a MediaSequence, using integer offsets as
 * keys. Each load runs on the IO dispatcher, reads the total from count(), turns the key into a
 * start offset and an item limit, then, under the shared dataMutex, reads up to that many items
 * from an iterator positioned at the offset. The last iterator is kept between loads, so an append
 * that starts where the previous page ended continues it without skipping items again. Pages
 * report itemsBefore and itemsAfter so placeholders and jumps can work.
 */
package com.ralbenex.utils.album.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.ralbenex.utils.album.data.MediaFile
import com.ralbenex.utils.album.sequence.MediaSequence
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class MediaPagingSource(
    private val mediaSequence: MediaSequence,
    private val dataMutex: Mutex, // 元数据锁
) :
    PagingSource<Int, MediaFile>() {

    override val jumpingSupported: Boolean = true

    /**
     * Item count for a load: a prepend near the start is shortened to the key, e.g. key 10 with
     * loadSize 30 loads only 10 items, so it never reaches before index 0.
     */
    private fun LoadParams<Int>.clampPrependKey(key: Int) = when (this) {
        is LoadParams.Prepend -> if (key < loadSize) key else loadSize
        else -> loadSize
    }

    /**
     * Start offset: a prepend ends just before its key (key 90, loadSize 30 gives 60), an append
     * starts at its key, and a refresh past the end falls back to the last full page (total 100,
     * loadSize 30, key 120 gives 70).
     */
    private fun LoadParams<Int>.resolveOffset(
        key: Int,
        totalCount: Int,
    ) = when (this) {
        is LoadParams.Prepend -> if (key < loadSize) 0 else (key - loadSize)
        is LoadParams.Append -> key
        is LoadParams.Refresh -> if (key >= totalCount) {
            (totalCount - loadSize).coerceAtLeast(0)
        } else {
            key
        }
    }

    // Reuses the last iterator when it already stands at the requested position
    private fun openIterator(position: Int) =
        cachedIterator?.takeIf { it.position == position }
            ?: PositionIterator(
                mediaSequence.drop(position).iterator(), position
            ).also {
                cachedIterator = it
                LogUtils.i("new Iterator", position, it.position)
            }

    /**
     * Only read or written inside dataMutex.withLock in load.
     */
    private var cachedIterator: PositionIterator? = null

    /**
     * No refresh key, so a refresh after invalidation starts at key 0.
     */
    override fun getRefreshKey(state: PagingState<Int, MediaFile>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaFile> {
        return withContext(Dispatchers.IO) {
                try {
                    val key = params.key ?: 0
                    val totalCount = mediaSequence.count()
                    val offset = params.resolveOffset(key, totalCount)
                    val limit = params.clampPrependKey(key)
                    ArrayList<MediaFile>(limit).also { files ->
                        dataMutex.withLock {
                            @Suppress("ReplaceManualRangeWithIndicesCalls")
                            openIterator(offset).run {
                                for (i in 0 until limit) {
                                    if (hasNext()) {
                                        files.add(next())
                                    } else {
                                        break
                                    }
                                }
                            }
                        }
                    }.let { files ->
                        val endKey = offset + files.size  // end key
                        // prevKey is the page's own start, which a prepend treats as the end of
                        // the items to load; nextKey is set only for a full page that ends short
                        // of the total.
                        PagingSource.LoadResult.Page(
                            data = files,
                            prevKey = offset.takeIf { offset > 0 && files.isNotEmpty() },
                            nextKey = endKey.takeIf {
                                files.isNotEmpty() && files.size >= limit && endKey < totalCount
                            },
                            itemsBefore = offset,
                            itemsAfter = (totalCount - endKey).coerceAtLeast(0)
                        )
                    }
                } catch (e: Exception) {
                    LogUtils.e(this@MediaPagingSource, e)
                    LoadResult.Error(e)
                }
            }
    }

    private class PositionIterator(
        private val iterator: Iterator<MediaFile>,
        var position: Int
    ) : Iterator<MediaFile> {
        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
        override fun next(): MediaFile {
            position++
            return iterator.next()
        }
    }
}
