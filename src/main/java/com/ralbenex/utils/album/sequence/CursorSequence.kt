/*
 * Exposes the rows of a content resolver query as a MediaSequence, turning each row into a
 * MediaFile through transform. The query runs lazily on first use of sequence, count() or
 * iterator(), and the cursor is walked once, with rows cached in pages of 50 so later iterations
 * replay them. close() releases the cursor if the query has run.
 */
package com.ralbenex.utils.album.sequence

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.ralbenex.utils.album.data.MediaFile

class CursorSequence(
    private val contentResolver: ContentResolver,
    private val uri: Uri,
    private val projection: Array<String>,
    private val selection: String? = null,
    private val selectionArgs: Array<String> = arrayOf(),
    private val sortColumns: List<String> = emptyList(),
    private val sortDirection: Int = ContentResolver.QUERY_SORT_DIRECTION_DESCENDING,
    private val limit: Int = Int.MIN_VALUE,
    private val offset: Int = 0,
    private val transform: (Cursor, Map<String, Int>) -> MediaFile
) : MediaSequence {
    private lateinit var cursor: Cursor

    /**
     * If the query throws or returns null, the result is an empty sequence and the cursor stays
     * uninitialized.
     */
    val sequence by lazy {
        val cursorResult = kotlin.runCatching {
            when {
                // From API 26, sort, paging and selection go into a query-args Bundle; a limit of
                // Int.MIN_VALUE and an offset of 0 mean not set.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    val queryArgs = Bundle()
                    queryArgs.putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        sortColumns.toTypedArray()
                    )
                    queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, sortDirection)
                    if (limit!=Int.MIN_VALUE) {
                        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                    }
                    if (offset!=0 ){
                        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                    }
                    if (selection != null) {
                        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                    }
                    if (selectionArgs.isNotEmpty()) {
                        queryArgs.putStringArray(
                            ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                            selectionArgs
                        )
                    }
                    contentResolver.query(
                        uri,
                        projection,
                        queryArgs,
                        null
                    )
                }
                else -> {
                    // Older APIs put paging into the sort string: columns a and b, descending,
                    // limit 20, offset 40 give "a, b DESC LIMIT 20 OFFSET 40".
                    val sortOrder = StringBuilder().apply {
                        if (sortColumns.isNotEmpty()) {
                            append(sortColumns.joinToString(", "))
                            append(if (sortDirection == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING) " DESC" else " ASC")
                        }
                        if (limit != Int.MIN_VALUE ) {
                            append(" LIMIT $limit")
                        }
                        if (offset!=0 ){
                            append(" OFFSET $offset")
                        }
                    }.toString()
                    contentResolver.query(
                        uri,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                    )
                }
            }
        }
        cursor = cursorResult.getOrNull() ?: return@lazy emptySequence()
        count = cursor.count
        // Projection columns the cursor lacks (index -1) are left out of the map given to
        // transform.
        val indexMap = projection.associateWith {
            cursor.getColumnIndex(it)
        }.filter { it.value != -1 }
        generateSequence {
            // At the end of the rows the cursor is closed and null ends the sequence; the isClosed
            // check ends it early if close() ran first.
            if (cursor.isClosed.not() && cursor.moveToNext()) {
                transform.invoke(cursor, indexMap)
            } else {
                cursor.close()
                null
            }
        }.cacheSequence(50, false)
    }

    override fun close() {
        if (::cursor.isInitialized) {
            // Errors from closing are ignored.
            try {
                cursor.close()
            } catch (e: Exception) {
            }
        }
    }

    private var count = -1

    /**
     * Forces the query; returns the cursor's row count, or 0 when the query failed and an empty
     * sequence was used.
     */
    override fun count(): Int =
        if (sequence is CachingSequence<*>)
            count
        else 0

    override fun iterator() = sequence.iterator()
}
