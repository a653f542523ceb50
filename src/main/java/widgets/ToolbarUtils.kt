package widgets

import android.app.Activity
import androidx.appcompat.widget.Toolbar

/** Sets up a screen's toolbar: its title and the back arrow. */
object ToolbarUtils {
    fun setupToolbar(toolbar: Toolbar, activity: Activity, title: String) {
        toolbar.title = title
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.navigationContentDescription = activity.getString(androidx.appcompat.R.string.abc_action_bar_up_description)
    }

    /** The toolbar's back arrow, running [onClick]. */
    fun setUpNavigation(toolbar: Toolbar, onClick: () -> Unit) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onClick() }
    }
}
