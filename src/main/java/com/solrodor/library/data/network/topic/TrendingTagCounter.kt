/*
 * Holds the running number of times one search tag has been seen, starting at 1, and orders
 * counters by that number from highest to lowest.
 */
package com.solrodor.library.data.network.topic

import com.alsazo.remote.model.ArticleMetadata.SearchTag

class TrendingTagCounter(val searchTag: SearchTag) : Comparable<TrendingTagCounter> {

    internal var counter = 1

    internal fun incrementCounter() {
        counter++
    }

    override fun toString(): String {
        return "TrendingTagCounter{" +
                "searchTag=" + searchTag +
                ", counter=" + counter +
                '}'
    }

    /**
     * The ordering is reversed so higher counts come first. A counter of 3 compared with 1 returns
     * -1, so sorting places the 3 before the 1.
     */
    override fun compareTo(other: TrendingTagCounter): Int {
        return when {
            this.counter < other.counter -> 1
            this.counter == other.counter -> 0
            else -> -1
        }
    }
}
