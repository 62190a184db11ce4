/*
 * Builds and caches media sequences per request bitmask, hands out paging sources backed by them,
 * and reacts to media-store changes. getSequence fills sequenceCache: single-type sequences go
 * under the IMAGE or VIDEO key, and combined ones go under the combined mask. newPagingSource
 * wraps each request in its own invalidating factory and registers the content observer on first
 * use. When keys change, onMediaKeysRemoved closes and drops matching cached sequences under the
 * shared mutex, invalidates matching factories so Paging asks for fresh sources, then passes the
 * keys to listener. The count helpers query the media store directly and never touch the cache.
 */
package com.ralbenex.utils.album

import android.app.Application
import android.content.ContentResolver
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.SparseArray
import androidx.core.util.forEach
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.PagingSource
import com.ralbenex.utils.album.data.AllMediaFolder
import com.ralbenex.utils.album.data.MediaFile
import com.ralbenex.utils.album.paging.MediaPagingSource
import com.ralbenex.utils.album.sequence.EmptyMediaSequence
import com.ralbenex.utils.album.sequence.MediaSequence
import com.ralbenex.utils.album.sequence.MergeMediaSequence
import com.ralbenex.utils.album.sequence.imageSequence
import com.ralbenex.utils.album.sequence.videoSequence
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.ralbenex.utils.album.observer.MediaChangeListener
import com.ralbenex.utils.album.observer.PhotoAlbumContentObserver

/**
 * 相册数据加载与缓存的核心 ViewModel。
 *
 * 核心职责：
 *   - 维护每次媒体请求对应的 [MediaSequence]（支持仅图片、仅视频、图片+视频）。
 *   - 维护 Paging 数据源；在媒体库变更时统一刷新，保证 UI 获取到最新内容。
 *   - 注册 [PhotoAlbumContentObserver]，将系统回调转换为 Paging 失效与用户回调。
 *   - 通过互斥锁串行化 sequence 的读取与增删，避免并发场景下状态不一致。
 */
internal class AlbumViewModel(
    application: Application,
) : AndroidViewModel(application), MediaChangeListener {

    /**
     * Keyed both by single MediaType flags and by whole request masks: for request 3 the merged
     * sequence sits under 3, while its image and video parts sit under 1 and 2.
     */
    private val sequenceCache = SparseArray<MediaSequence>()
    private val pagingFactories = SparseArray<PagingSourceProvider>()
    private val mediaFolders = mutableMapOf<Long, AllMediaFolder>()
    /**
     * One factory per request mask, created lazily by newPagingSource and kept for the view
     * model's life so onMediaKeysRemoved can invalidate every source it produced.
     */
    private val pagingSourceFactories = SparseArray<InvalidatingPagingSourceFactory<Int, MediaFile>>()
    private val pendingSources = SparseArray<CompletableDeferred<PagingSource<Int, MediaFile>>>()
    /**
     * Handed to each MediaPagingSource and also taken by onMediaKeysRemoved while it closes and
     * removes sequences.
     */
    private val mutex = Mutex()

    /** 监听系统相册变化的观察者，按需注册，ViewModel 清理时注销。 */
    private val _photoAlbumContentObserver: PhotoAlbumContentObserver by lazy {
        // Built only on first access from registerObserverOnce, with this view model and a Handler
        // on the main looper.
        PhotoAlbumContentObserver(this, Handler(Looper.getMainLooper()))
    }

    /**
     * Receives the same key mask once the cache and factories have been updated, even if that
     * update threw.
     */
    var listener: MediaChangeListener? = null

    /**
     * Set whenever a sequence is created and not cleared here; isObserving is what prevents a
     * second registration.
     */
    private var needsRefresh = false
    private var isObserving = false

    /**
     * 为指定请求创建新的分页数据源；必要时确保内容观察者已注册。
     */
    fun newPagingSource(mediaRequest: Int): MediaPagingSource {
        // Called first so the flag below covers this request, and so the request's sequence exists
        // before any source is built.
        getSequence(mediaRequest)
        if (needsRefresh) {
            scheduleRefresh()
        }
        // Sharing the view model's mutex serializes page loads with the removal and closing of
        // sequences in onMediaKeysRemoved. The source comes from the request's invalidating
        // factory, which onMediaKeysRemoved invalidates; it reads the request's current sequence.
        val factory = pagingSourceFactories[mediaRequest]
            ?: InvalidatingPagingSourceFactory<Int, MediaFile> {
                // getSequence runs on each invocation, so after an invalidation has dropped the
                // cached sequence, the next source gets a rebuilt one.
                MediaPagingSource(getSequence(mediaRequest), mutex)
            }.also { pagingSourceFactories.put(mediaRequest, it) }
        // The cast holds because this factory's lambda only builds MediaPagingSource instances.
        return factory() as MediaPagingSource
    }

    private fun createSequence(mediaRequest: Int): MediaSequence {
        val types = requestedTypes(mediaRequest)
        // If requestedTypes gives nothing, an empty sequence is returned and nothing is cached.
        if (types.isEmpty()) return EmptyMediaSequence()

        val sequences = mutableListOf<MediaSequence>()
        // Each type reuses the per-type cached sequence if present, so combined and single-type
        // requests share the same parts; types other than IMAGE and VIDEO add nothing.
        types.forEach { mediaType ->
            val sequence: MediaSequence? = when (mediaType) {
                MediaType.IMAGE -> {
                    sequenceCache[MediaType.IMAGE]
                        ?: imageSequence(contentResolver).also {
                            sequenceCache.put(MediaType.IMAGE, it)
                        }
                }
                MediaType.VIDEO -> {
                    sequenceCache[MediaType.VIDEO]
                        ?: videoSequence(contentResolver).also {
                            sequenceCache.put(MediaType.VIDEO, it)
                        }
                }
                else -> null
            }
            sequence?.let { sequences += it }
        }

        // A single part is returned unwrapped, so request IMAGE gets the very object cached under
        // IMAGE; two or more parts are merged in the order collected.
        return when {
            sequences.isEmpty() -> EmptyMediaSequence()
            sequences.size == 1 -> sequences.first()
            else -> MergeMediaSequence(*sequences.toTypedArray())
        }
    }

    /**
     * 媒体库发生变化时回调，[keys] 为受影响的媒体类型位掩码。
     *
     * 流程：
     * 1. 在互斥锁保护下关闭受影响的 sequence 并将其移除缓存；
     * 2. 让对应的 [InvalidatingPagingSourceFactory] 失效，使 UI 重新加载；
     * 3. 通知外部监听者。
     */
    override fun onMediaKeysRemoved(keys: Int) {
        // Runs on the main thread after the caller returns; the lock is taken inside the
        // coroutine.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                mutex.withLock {
                    val removedMediaRequest = mutableSetOf<Int>()
                    // An entry matches when its key shares any bit with keys: with keys 1, entries
                    // 1 and 3 are closed but 2 is kept.
                    sequenceCache.forEach { mediaRequest, sequence ->
                        if ((keys and mediaRequest) != 0) {
                            removedMediaRequest.add(mediaRequest)
                            sequence.close()
                        }
                    }

                    LogUtils.e("removeKey", removedMediaRequest, keys)

                    // Removal waits until after the loop because removing from a SparseArray while
                    // walking it by index would shift entries and skip some.
                    removedMediaRequest.forEach { mediaRequest ->
                        sequenceCache.remove(mediaRequest)
                    }

                    // Invalidation makes Paging ask the factory for a new source, which then
                    // rebuilds the sequence through getSequence.
                    pagingSourceFactories.forEach { mediaRequest, pagingSourceFactory ->
                        if ((keys and mediaRequest) != 0) {
                            pagingSourceFactory.invalidate()
                        }
                    }

                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
            // Called outside the lock and after the try, so the listener runs whether or not the
            // update failed.
            listener?.onMediaKeysRemoved(keys)
        }
    }

    private val contentResolver: ContentResolver
        get() = getApplication<Application>().contentResolver

    /**
     * 统计所选桶（null 表示全部媒体）下的图片数量。
     * 实现说明：
     * - 仅查询 `_ID` 列；
     * - API >= 26 时通过查询参数 Bundle 传递条件，否则使用标准重载；
     * - 查询失败时返回 0。
     */
    internal fun countImages(bucketId: Long?): Int {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.MediaColumns._ID)
        val selectionBuilder = StringBuilder()
        // Only rows with a positive size are counted; with bucketId 42 the selection adds a bucket
        // test and the single argument "42".
        selectionBuilder.append("${MediaStore.MediaColumns.SIZE}>0")
        val selectionArgs: Array<String>
        if (bucketId != null) {
            selectionBuilder.append(" AND ${MediaStore.MediaColumns.BUCKET_ID}=?")
            selectionArgs = arrayOf(bucketId.toString())
        } else {
            selectionArgs = emptyArray()
        }

        return runCatching {
            // API 26 and up pass the selection through the query-args Bundle; older versions use
            // the selection-string overload with the same values.
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val bundle = Bundle().apply {
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionBuilder.toString())
                    putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                }
                contentResolver.query(uri, projection, bundle, null)
            } else {
                contentResolver.query(uri, projection, selectionBuilder.toString(), selectionArgs, null)
            }
            // A null cursor or any thrown error yields 0; otherwise the cursor's row count is read
            // and the cursor closed.
            cursor?.use { it.count } ?: 0
        }.getOrDefault(0)
    }

    /**
     * Totals across all buckets; a request with both flags runs two separate queries, and one with
     * neither returns 0.
     */
    internal fun countMedia(mediaRequest: Int): Int {
        var count = 0
        if (mediaRequest.includesImages()) {
            count += countImages(null)
        }
        if (mediaRequest.includesVideos()) {
            count += countVideos(null)
        }
        return count
    }

    internal fun getSequence(mediaRequest: Int): MediaSequence {
        // Returns the cached sequence for this exact mask if present; otherwise builds one, caches
        // it under the mask and flags that the observer is needed.
        return sequenceCache[mediaRequest] ?: createSequence(mediaRequest).also {
            sequenceCache.put(mediaRequest, it)
            // A sequence now holds media-store rows, so changes to them must be observed.
            needsRefresh = true
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Each sequence is closed in its own try so one failure does not stop the rest; the
        // observer is unregistered separately through the closeable added at registration.
        for (index in 0 until sequenceCache.size()) {
            val sequence = sequenceCache.valueAt(index)
            try {
                sequence.close()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    private fun countVideos(bucketId: Long?): Int {
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.MediaColumns._ID)
        val selection: String
        val selectionArgs: Array<String>
        if (bucketId != null) {
            // Unlike countImages, size is tested through a bound argument and rows with size not
            // equal to 0 are kept: bucket 42 gives arguments "0" and "42".
            selection = "${MediaStore.MediaColumns.SIZE}!=? AND ${MediaStore.MediaColumns.BUCKET_ID}=?"
            selectionArgs = arrayOf("0", bucketId.toString())
        } else {
            selection = "${MediaStore.MediaColumns.SIZE}!=?"
            selectionArgs = arrayOf("0")
        }

        return runCatching {
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val bundle = Bundle().apply {
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                    putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                }
                contentResolver.query(uri, projection, bundle, null)
            } else {
                contentResolver.query(uri, projection, selection, selectionArgs, null)
            }
            cursor?.use { it.count } ?: 0
        }.getOrDefault(0)
    }


    /**
     * 在主线程注册内容观察者（仅注册一次）。
     */
    private fun scheduleRefresh() {
        // Registers synchronously when already on the main looper; from any other thread the
        // registration is posted to Dispatchers.Main.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            registerObserverOnce()
            return
        }
        viewModelScope.launch(Dispatchers.Main) {
            registerObserverOnce()
        }
    }

    private fun registerObserverOnce() {
        // Later calls return at once, so the observer and its closeable are added only once until
        // unregisterOnClose resets the flag.
        if (isObserving) return
        isObserving = true
        _photoAlbumContentObserver.register(getApplication())
        // Run when the view model is cleared, which unregisters the observer and resets
        // isObserving.
        addCloseable { unregisterOnClose() }
    }

    private fun unregisterOnClose() {
        _photoAlbumContentObserver.unregister(getApplication())
        isObserving = false
    }


}
