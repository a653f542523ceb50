package com.jaltevio.article.ui.comments

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import com.solrodor.news.initializer.DependencyGraph

/** The comments screen's base, as an injecting build would generate it: its members come from the graph. */
abstract class BaseCommentsFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override fun onAttach(context: Context) {
        DependencyGraph.init(context).inject(this as VfCommentsFragment)
        super.onAttach(context)
    }
}

/** The comments screen's arguments: the comments page and whether leaving it also leaves the article. */
data class AccountCreatedFragmentArgs(val requestUrl: String, val commentsResult: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AccountCreatedFragmentArgs(bundle.getString("requestUrl")!!, bundle.getBoolean("commentsResult"))
    }
}

/** The article's address is of a site whose comments are not known. */
class UnsupportedHostException(url: String) : Exception("No comments set-up for $url")

/** The scripts run in the comments page once loaded: they set the reader, the theme and report back by internal links. */
object ScriptInjector {
    private fun notify(event: String) = "window.location.href='internalnotification://$event';"

    fun defaultScript() = "window.vfUser = null;"

    fun userScript(authRedirect: String) = "window.vfUser = { redirect: '${authRedirect.replace("'", "\\'")}' };"

    fun darkModeScript() = "document.documentElement.classList.add('vf-dark');"

    fun bootScript() = "document.addEventListener('vf-login', function() { ${notify("login")} });" +
        "document.addEventListener('vf-signup', function() { ${notify("signup")} });" +
        "document.addEventListener('vf-logout', function() { ${notify("logout")} });"

    fun thumbsScript(thumbsUpIcon: String) = "window.vfThumbsUp = 'data:image/png;base64,$thumbsUpIcon';"

    fun loadScript() = notify("loaded")

    fun resizeScript() = "document.body.style.height = 'auto';"
}
