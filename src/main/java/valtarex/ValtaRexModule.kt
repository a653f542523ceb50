/*
 * Gates the update notice behind a config flag and a once-per-day open check, building prefs and
 * controller lazily on first use. Day checks compare stored timestamps with today's calendar date.
 */
package valtarex

import android.content.Context
import android.text.format.Time
import app.util.SchedulerProvider

class ValtaRexModule constructor(private val moduleConfig: ValtaRexModule.ModuleConfig,
                                     context: Context,
                                     appCode: Int,
                                     publisherName: String,
                                     schedulerProvider: SchedulerProvider) {

    interface ModuleConfig {
        val isEnabled: Boolean
    }


    /**
     * The checker lambdas read prefs on each call, so they see timestamps written after
     * construction.
     */
    private val controller by lazy {
        val prefs = ValtaRexPrefs(context)
        ValtaRexController(context,
                appCode,
                publisherName,
                schedulerProvider,
                prefs,
                { isToday(prefs.lastVersionCheck) },
                { isToday(prefs.lastOpenedTimestamp) })
    }

    fun getShouldOpenResult(): ShouldOpenResult {
        // Disabled or already opened today returns none without touching prefs or network.
        return when (isEnabled && controller.isNotOpenedToday()) {
            true -> controller.checkShouldOpen()
            false -> ShouldOpenResult.none
        }
    }

    fun recordOpenedNotice() {
        controller.recordOpened()
    }

    /**
     * Compares year, month and day in the default time zone; a zero timestamp is the epoch, so it
     * never matches today.
     */
    private fun isToday(timestamp: Long): Boolean {
        return Time().let {
            it.set(timestamp)
            val year = it.year
            val month = it.month
            val monthDay = it.monthDay
            it.set(System.currentTimeMillis())
            year == it.year && month == it.month && monthDay == it.monthDay
        }
    }

    private val isEnabled: kotlin.Boolean
        get() = moduleConfig.isEnabled

}
