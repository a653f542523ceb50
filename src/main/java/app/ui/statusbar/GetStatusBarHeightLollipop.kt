/*
 * From API 21 the status bar height is the top system window inset of the view's window; before
 * the view has insets it is the platform dimension that StatusBarHelper reads.
 */
package app.ui.statusbar

import android.view.View
import androidx.core.view.ViewCompat
import io.reactivex.Single

internal object GetStatusBarHeightLollipop {

    fun getStatusBarHeight(view: View): Single<Int> = Single.fromCallable {
        ViewCompat.getRootWindowInsets(view)?.systemWindowInsetTop
            ?: StatusBarHelper.statusBarHeightFrom(view.resources)
    }
}
