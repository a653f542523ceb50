package intents

import android.content.Intent

/** Whether the activity was opened on a topic (the "topicKey" extra that MainActivity reads). */
object TopicOpenedIntent {
    fun isOpened(intent: Intent?): Boolean = intent?.hasExtra("topicKey") == true
}
