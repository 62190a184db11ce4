/*
 * Lets a sequence be iterated more than once while pulling from its source only once: elements are
 * read from the delegate's single iterator in pages of cachePage and stored in a shared list.
 * Every iterator serves items from that list first and only pulls further pages from the shared
 * source when it runs past the list's end.
 */
package com.ralbenex.utils.album.sequence

class CachingSequence<T>(
    private val delegate: Sequence<T>,
    private val cachePage: Int,
    private val threadSafe: Boolean
) : Sequence<T> {

    init {
        require(cachePage > 0) { "cachePage must be greater than 0" }
    }

    private val cache = mutableListOf<T>()
    private var cachedIterator: CachingIterator<T>? = null

    override fun iterator(): Iterator<T> {
        return cachedIterator?.restart() ?: synchronized(delegate) {
            cachedIterator?.restart() ?: CachingIterator(
                delegate.iterator(),
                cache,
                cachePage,
                threadSafe
            ).also {
                cachedIterator = it
            }
        }
    }

    private class CachingIterator<T>(
        private val source: Iterator<T>,
        private val cache: MutableList<T>,
        private val cachePage: Int,
        private val threadSafe: Boolean
    ) : Iterator<T> {
        private var index = 0

        /**
         * Once the source is drained, a plain iterator over the full cache is returned instead.
         */
        fun restart(): Iterator<T>? =
            if (source.hasNext())
                CachingIterator(source, cache, cachePage, threadSafe)
            else cache.iterator()

        /**
         * Returns the next source element and caches it plus up to cachePage - 1 more; with
         * cachePage 50 the following 49 calls are served from the cache.
         */
        private fun fetchPage() = source.next().also {
            cache.add(it)
            repeat(cachePage - 1) {
                if (source.hasNext()) {
                    cache.add(source.next())
                }
            }
        }

        override fun hasNext(): Boolean = index < cache.size || source.hasNext()

        override fun next(): T {
            val value = when {
                index < cache.size -> {
                    cache[index]
                }

                threadSafe -> {
                    synchronized(cache) {
                        fetchPage()
                    }
                }

                else -> fetchPage()
            }
            index++
            return value
        }
    }
}
