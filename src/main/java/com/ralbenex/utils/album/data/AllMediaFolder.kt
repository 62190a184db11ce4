/*
 * Pairs a bucket id with its media count; bucketName is set later.
 */
package com.ralbenex.utils.album.data

/**
 * A folder entry of the album: the bucket it stands for and how many media it holds.
 */
class AllMediaFolder(
    val bucketId: Long,
    val count: Int,
) {
    var bucketName: String? = null
}
