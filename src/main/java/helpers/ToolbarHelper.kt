package helpers

import androidx.appcompat.widget.Toolbar

/** The article screens' toolbar: a back arrow and no title. */
object ToolbarHelper {
    fun setupToolbar(toolbar: Toolbar) {
        toolbar.setNavigationIcon(com.jaltevio.article.R.drawable.ic_arrow_back_primary)
        toolbar.title = null
    }

    fun setNavigationListener(toolbar: Toolbar, onNavigation: () -> Unit) {
        toolbar.setNavigationOnClickListener { onNavigation() }
    }
}
