/*
 * Wraps a sequence in a CachingSequence with the given page size and locking.
 */
package com.ralbenex.utils.album.sequence

fun <T> Sequence<T>.cacheSequence(cachePage: Int, threadSafe: Boolean) =
    CachingSequence(this, cachePage, threadSafe)
