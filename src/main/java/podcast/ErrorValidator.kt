package podcast

import android.app.Activity

/**
 * The podcasts' registry of the activity that their session opens: `PodcastInitializer` registers the newer
 * `MainActivity` at the start and hands this on as its result.
 */
object ErrorValidator {
    var activity: Class<out Activity>? = null
        private set

    fun registerActivity(activity: Class<out Activity>) {
        this.activity = activity
    }
}
