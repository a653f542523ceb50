package widgets

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Snackbars in the main activity's coordinator, above its bottom navigation. */
object SnackbarHelper {
    fun show(container: View, anchor: View, message: String) = make(container, anchor, message, Snackbar.LENGTH_SHORT).show()

    fun showMessage(container: View, anchor: View, message: String) = make(container, anchor, message, Snackbar.LENGTH_LONG).show()

    fun showWithAction(container: View, anchor: View, message: String, action: String, onClick: View.OnClickListener?) =
        make(container, anchor, message, Snackbar.LENGTH_INDEFINITE).setAction(action, onClick).show()

    fun showWithUndo(container: View, anchor: View, message: String, undo: String, onUndo: View.OnClickListener) =
        make(container, anchor, message, Snackbar.LENGTH_LONG).setAction(undo, onUndo).show()

    /** A snackbar in [container] with no anchor (the article screens, which hide the bottom navigation). */
    fun show(container: View, message: String) = Snackbar.make(container, message, Snackbar.LENGTH_SHORT).show()

    fun showMessage(container: View, message: String) = Snackbar.make(container, message, Snackbar.LENGTH_LONG).show()

    private fun make(container: View, anchor: View, message: String, duration: Int) =
        Snackbar.make(container, message, duration).setAnchorView(anchor)
}

/** The main activity's player slide-in. */
object AnimationHelper {
    fun slideUp(view: View, distance: Int) {
        view.translationY = distance.toFloat()
        view.animate().translationY(0f).alpha(1f).start()
    }
}

