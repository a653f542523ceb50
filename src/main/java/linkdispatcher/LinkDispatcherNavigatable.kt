package linkdispatcher

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a link in the app when one of its screens takes it (its deep links); tells whether it did. */
class LinkDispatcherNavigatable {
    fun navigate(activity: Activity, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(activity.packageName)
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }
}
