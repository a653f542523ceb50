/*
 * Small view helpers for view stubs, visibility and the soft keyboard.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager

object ViewUtils {

    /**
     * A null activity is reported as finishing.
     */
    fun isActivityFinishing (activity: Activity?) = activity?.isFinishing ?: true

    /** The activity the view's context stands for, unwrapping context wrappers; null when there is none. */
    @JvmStatic
    fun getActivity(view: View): Activity? {
        var context = view.context
        while (context is android.content.ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
    fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
            LayoutInflater.from(this.context).inflate(layoutId, this, attachToRoot)

    fun showStub(rootView: View?, stubView: ViewStub, viewId: Int) {
        stubView.run {
            // A ViewStub is detached from its parent once it has been inflated. A null parent
            // therefore means the layout already exists, so it is found by viewId and shown;
            // otherwise the stub is inflated now.
            when (parent) {
                null -> (rootView?.findViewById<View>(viewId) as View).show()
                else -> inflate()
            }
        }
    }

    fun hideStub(rootView: View?, stubView: ViewStub, viewId: Int) {
        // A stub that is still attached has never been inflated, so there is nothing to hide.
        if (stubView.parent != null) return

        (rootView?.findViewById<View>(viewId) as View).gone()
    }

    fun View.gone() {
        visibility = View.GONE
    }

    fun View.show() {
        visibility = View.VISIBLE
    }

    fun hideKeyboard(activity: Activity) {
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = activity.window.decorView.rootView
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * False maps to GONE rather than INVISIBLE, so the view also gives up its space.
     */
    fun toVisibility(isVisible: Boolean) = if (isVisible) View.VISIBLE else View.GONE

    /**
     * Whether the view is shown already, so an animation that shows it has nothing to do.
     */
    @JvmStatic
    fun isShown(view: View) = view.visibility == View.VISIBLE && view.alpha == 1f

    /** Runs the action once the view meets the condition, now or after a later layout pass. */
    @JvmStatic
    fun whenMeasured(view: View, condition: java.util.function.Predicate<View>, action: Runnable) {
        if (condition.test(view)) {
            action.run()
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (condition.test(view)) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    action.run()
                }
            }
        })
    }
}
