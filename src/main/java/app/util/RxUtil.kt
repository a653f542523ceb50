/*
 * The value that an update stream emits when it only notifies that something changed.
 */
package app.util

object RxUtil {

    @JvmField
    val NOTIFICATION: Any = Any()
}
