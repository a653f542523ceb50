/*
 * Emptiness checks that treat null as empty, and a sort in place.
 */
package app.util

object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    /**
     * Gives the same result as isEmpty: null or zero length gives true, and whitespace alone gives
     * false.
     */
    @JvmStatic
    fun isNullOrEmpty(text: CharSequence?): Boolean = isEmpty(text)

    /**
     * Null yields a new empty deque. Otherwise the elements keep iteration order, and a null
     * element throws because ArrayDeque refuses nulls.
     */
    @JvmStatic
    fun <T> toDeque(collection: Collection<T>?): java.util.ArrayDeque<T> =
        if (collection == null) java.util.ArrayDeque() else java.util.ArrayDeque(collection)

    @JvmStatic
    fun <T> sort(comparator: Comparator<in T>, list: MutableList<T>) = list.sortWith(comparator)
}
