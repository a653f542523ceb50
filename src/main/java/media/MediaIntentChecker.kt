package media

import android.content.Intent

/** Whether an intent opens the podcast player (it carries the episode's media description). */
object MediaIntentChecker {
    fun isMediaIntent(intent: Intent): Boolean = intent.hasExtra("mediaDescription")
}
