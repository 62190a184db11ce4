/*
 * Bitmask tests for media requests. requestedTypes keeps only the single types whose bit is set,
 * and the two extensions each check one bit, ignoring any other bits.
 */
package com.ralbenex.utils.album

/**
 * The single media types a request bitmask names, IMAGE before VIDEO: 3 gives [IMAGE, VIDEO].
 */
internal fun requestedTypes(mediaRequest: Int): List<Int> =
    listOf(MediaType.IMAGE, MediaType.VIDEO).filter { (mediaRequest and it) != 0 }

internal fun Int.includesImages(): Boolean = (this and MediaType.IMAGE) != 0

internal fun Int.includesVideos(): Boolean = (this and MediaType.VIDEO) != 0
