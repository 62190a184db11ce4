/*
 * Builds the image and video MediaSequences over the media store's external tables. Each function
 * hands CursorSequence a query and a transform. The query is a table uri, a projection, a
 * selection that leaves out empty files, and DATE_MODIFIED as its sort column. The transform turns
 * the current cursor row into a MediaFile, and columnMap supplies the index of each column by
 * name. The private readLong and readString helpers absorb columns the map lacks, so a row becomes
 * a MediaFile with fallback values instead of a read at index -1. Images always carry duration 0,
 * while videos take theirs from the DURATION column.
 */
package com.ralbenex.utils.album.sequence

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.ralbenex.utils.album.MediaType
import com.ralbenex.utils.album.data.MediaFile

/**
 * Builds a sequence over image rows in external storage, one MediaFile per row.
 */
internal fun imageSequence(contentResolver: ContentResolver): MediaSequence {
    // Each item's uri is this uri with the row id appended.
    val imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    // The query leaves out rows whose size is 0. A column missing from columnMap gets index -1, so
    // its long reads as -1 and its string as null; name, path and mimeType then fall back to empty
    // text, and a missing _ID gives a uri ending in /-1.
    return CursorSequence(
        contentResolver,
        uri = imageContentUri,
        projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
        ),
        selection = MediaStore.MediaColumns.SIZE + ">0",
        selectionArgs = emptyArray(),
        sortColumns = listOf(MediaStore.MediaColumns.DATE_MODIFIED),
        transform = { cursor, columnMap ->
            val idIndex = columnMap[MediaStore.MediaColumns._ID] ?: -1
            val pathIndex = columnMap[MediaStore.MediaColumns.DATA] ?: -1
            val displayNameIndex = columnMap[MediaStore.MediaColumns.DISPLAY_NAME] ?: -1
            val bucketIdIndex = columnMap[MediaStore.MediaColumns.BUCKET_ID] ?: -1
            val bucketNameIndex =
                columnMap[MediaStore.MediaColumns.BUCKET_DISPLAY_NAME] ?: -1
            val mimeTypeIndex = columnMap[MediaStore.MediaColumns.MIME_TYPE] ?: -1
            val modifiedDateIndex = columnMap[MediaStore.MediaColumns.DATE_MODIFIED] ?: -1
            val sizeIndex = columnMap[MediaStore.MediaColumns.SIZE] ?: -1

            val systemId = cursor.readLong(idIndex, -1)
            val path = cursor.readString(pathIndex)
            val displayName = cursor.readString(displayNameIndex)
            val bucketId = cursor.readLong(bucketIdIndex, -1)
            val bucketName = cursor.readString(bucketNameIndex)
            val mimeType = cursor.readString(mimeTypeIndex)
            val modifiedDate = cursor.readLong(modifiedDateIndex, -1)
            val size = cursor.readLong(sizeIndex, -1)

            MediaFile(
                id = systemId,
                mediaType = MediaType.IMAGE,
                name = displayName ?: "",
                path = path ?: "",
                uri = Uri.withAppendedPath(imageContentUri, systemId.toString()),
                bucketId = bucketId,
                bucketName = bucketName,
                duration = 0,
                mimeType = mimeType ?: "",
                size = size,
                modifiedData = modifiedDate,
            )
        },
    )
}

/**
 * Same as imageSequence but for video rows, and it also reads DURATION.
 */
internal fun videoSequence(contentResolver: ContentResolver): MediaSequence {
    // Every item uri is this table uri plus the row's _ID as one more path segment: id 42 gives
    // .../video/media/42, which PhotoAlbumContentObserver classifies as VIDEO by its second
    // segment. The transform finds each index through columnMap by column name, not by position in
    // the projection. So a new column needs both a projection entry and a lookup in the transform,
    // and its value is read with readLong or readString so an absent column gets a fallback.
    val videoContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    // Size 0 is excluded here through a bound argument. mediaType is VIDEO, the value
    // MediaSource.create maps to VideoSource; a missing DURATION column gives -1.
    return CursorSequence(
        contentResolver,
        uri = videoContentUri,
        projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Video.Media.DURATION,
        ),
        selection = "${MediaStore.MediaColumns.SIZE}!=?",
        selectionArgs = arrayOf("0"),
        sortColumns = listOf(MediaStore.MediaColumns.DATE_MODIFIED),
        transform = { cursor, columnMap ->
            val idIndex = columnMap[MediaStore.MediaColumns._ID] ?: -1
            val pathIndex = columnMap[MediaStore.MediaColumns.DATA] ?: -1
            val bucketIdIndex = columnMap[MediaStore.MediaColumns.BUCKET_ID] ?: -1
            val bucketNameIndex =
                columnMap[MediaStore.MediaColumns.BUCKET_DISPLAY_NAME] ?: -1
            val displayNameIndex = columnMap[MediaStore.MediaColumns.DISPLAY_NAME] ?: -1
            val mimeTypeIndex = columnMap[MediaStore.MediaColumns.MIME_TYPE] ?: -1
            val modifiedDateIndex = columnMap[MediaStore.MediaColumns.DATE_MODIFIED] ?: -1
            val sizeIndex = columnMap[MediaStore.MediaColumns.SIZE] ?: -1
            val durationIndex = columnMap[MediaStore.Video.Media.DURATION] ?: -1

            val systemId = cursor.readLong(idIndex, -1)
            val path = cursor.readString(pathIndex)
            val bucketId = cursor.readLong(bucketIdIndex, -1)
            val bucketName = cursor.readString(bucketNameIndex)
            val displayName = cursor.readString(displayNameIndex)
            val mimeType = cursor.readString(mimeTypeIndex)
            val modifiedDate = cursor.readLong(modifiedDateIndex, -1)
            val size = cursor.readLong(sizeIndex, -1)
            val duration = cursor.readLong(durationIndex, -1)

            MediaFile(
                id = systemId,
                mediaType = MediaType.VIDEO,
                name = displayName ?: "",
                path = path ?: "",
                uri = Uri.withAppendedPath(videoContentUri, systemId.toString()),
                bucketId = bucketId,
                bucketName = bucketName,
                duration = duration,
                mimeType = mimeType ?: "",
                size = size,
                modifiedData = modifiedDate,
            )
        },
    )
}

/**
 * An index of -1 marks a column absent from the map, so the caller's fallback is returned without
 * touching the cursor.
 */
private fun Cursor.readLong(index: Int, fallback: Long): Long {
    // This check must come before the read, because -1 is not a column the cursor can read. For
    // example, a columnMap without DURATION gives durationIndex -1, and the video's duration
    // becomes the caller's fallback, -1.
    if (index == -1) return fallback
    // Only an absent column maps to the fallback; a present column's value, SQL NULL included, is
    // whatever the cursor returns.
    return getLong(index)
}

/**
 * An absent column (-1) reads as null, which callers turn into empty text or keep as a null bucket
 * name.
 */
private fun Cursor.readString(index: Int): String? {
    // Follows the same -1 rule as readLong, but the absent value is null, so no fallback parameter
    // is needed.
    if (index == -1) return null
    // Callers treat a null from here the same whatever its cause: name, path and mimeType become
    // empty text, and bucketName stays null.
    return getString(index)
}
