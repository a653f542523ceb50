package linking

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solrodor.news.ui.link_dispatcher.LinkDispatcherActivity

/** Opens a link, or an article by its id, in the program's link screen ([LinkDispatcherActivity]). */
class LinkDispatcher {
    fun openLink(context: Context, url: String) =
        context.startActivity(Intent(context, LinkDispatcherActivity::class.java).setData(Uri.parse(url)))

    fun openUri(context: Context, uri: Uri) =
        context.startActivity(Intent(context, LinkDispatcherActivity::class.java).putExtra("articleID", uri.toString()))
}
