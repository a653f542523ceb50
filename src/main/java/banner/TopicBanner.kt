package banner

import android.app.Activity
import app.util.ContextUtils

/** The topic's banner shows over articles on phones; tablets show the topic beside them. */
fun shouldShowTopicBanner(activity: Activity): Boolean = !ContextUtils.isTablet(activity.resources)
