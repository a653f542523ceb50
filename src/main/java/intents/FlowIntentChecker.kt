package intents

import android.content.Intent

/** Whether an intent opens one of the main activity's flows (a shortcut, a notification, a topic). */
object FlowIntentChecker {
    private val FLOW_KEYS = listOf(".home_feed", ".my_news", ".edit", ".premium", ".podcasts", ".puzzles", "topicKey")

    fun isFlowIntent(intent: Intent): Boolean = intent.extras?.let { extras -> FLOW_KEYS.any { extras.containsKey(it) } } == true
}
