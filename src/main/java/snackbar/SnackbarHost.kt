package snackbar

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The activity whose screens show snackbars and share its recycled view pool. */
interface SnackbarHost {
    fun showSnackbar(message: String)
    fun showUndoSnackbar(message: String, dismissBtnMessage: String, undoClickListener: View.OnClickListener)
    fun showMessage(message: String)
    fun getRecycledViewPool(): RecyclerView.RecycledViewPool?
    fun getActivity(): Activity
}
