/*
 * A result that holds a value or nothing, for streams that can't carry null.
 */
package app.util

class ResultOptional<T> private constructor(private val value: T?) {

    fun isPresent(): Boolean = value != null

    /** The value; throws when there is none. */
    fun get(): T = value ?: throw NoSuchElementException("No value present")

    companion object {
        @JvmStatic
        fun <T> create(value: T): ResultOptional<T> = ResultOptional(value)

        @JvmStatic
        fun <T> empty(): ResultOptional<T> = ResultOptional(null)
    }
}
