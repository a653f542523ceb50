package rating

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The rating prompt: shown once the app has been opened [setLaunchTimes] times and installed for [setInstallDays]
 * days, until the user rates it or declines for good.
 */
object DialogFactory {
    private const val PREFERENCES = "rate_dialog"

    fun create(activity: Activity) = Builder(activity)

    /** No minimum version in this build's app configuration: there is no update to prompt for. */
    fun showUpdatePrompt(activity: Activity) = Unit

    class Builder(private val activity: Activity) {
        private var launchTimes = 0
        private var installDays = 0
        private var showNever = true
        private var title = ""
        private var message = ""

        fun setRating(rating: Int) = this

        fun setLaunchTimes(times: Int) = apply { launchTimes = times }

        fun setInstallDays(days: Int) = apply { installDays = days }

        fun setShowNever(show: Boolean) = apply { showNever = show }

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String) = apply { this.message = message }

        fun show() {
            val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            val launches = preferences.getInt("launches", 0) + 1
            preferences.edit().putInt("launches", launches).apply()
            val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).firstInstallTime
            val days = (System.currentTimeMillis() - installed) / 86_400_000L
            if (preferences.getBoolean("done", false) || launches < launchTimes || days < installDays) return
            val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok) { _, _ -> preferences.edit().putBoolean("done", true).apply() }
                .setNeutralButton(android.R.string.cancel, null)
            if (showNever) builder.setNegativeButton(android.R.string.no) { _, _ -> preferences.edit().putBoolean("done", true).apply() }
            builder.show()
        }
    }
}
