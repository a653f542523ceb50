package links

import android.app.Activity
import android.content.Intent
import com.solrodor.news.ui.externallink.ExternalLinkActivity

/** Opens a link that the main activity was started with, in the program's link screen. */
class LinkDispatcherDelegate {
    fun dispatch(activity: Activity, intent: Intent) {
        val url = intent.dataString ?: return
        activity.startActivity(ExternalLinkActivity.createIntent(url, activity))
    }
}
