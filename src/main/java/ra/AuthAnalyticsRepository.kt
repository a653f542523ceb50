package ra

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/** Hands the signed-in user's id to analytics (none when nobody is signed in). */
class AuthAnalyticsRepository(private val context: Context) {
    fun setUserId(userId: String, email: String) {
        FirebaseAnalytics.getInstance(context).setUserId(userId.ifEmpty { null })
    }
}
