/*
 * Lazily creates one instance per provider, using double-checked locking. Once a value exists,
 * later arguments to get are ignored.
 */
package app.util

open class ViewModelFactoryProvider<T : Any, in A>(private val creator: (A) -> T) {

    @Volatile
    private var value: T? = null

    fun get(arg: A): T =
            value ?: synchronized(this) {
                value ?: creator(arg).also { value = it }
            }
}
