/*
 * Supplies the shortcut list as a single asynchronous result.
 */
package app.shortcuts

import io.reactivex.Single

interface ShortcutRepository {

    fun getShortcuts(): Single<List<Shortcut>>
}
