package repository

import android.content.SharedPreferences
import appconfig.AppConfigDataSource
import java.util.Calendar
import login.LoginRepository
import paywall.PaywallState
import paywall.PaywallType

/**
 * The metered wall of the app configuration (meteredWall: term, unit, allowances): each article read counts once per
 * term; a reader who is not logged in gets the unregistered allowance, one who is the unsubscribed one. Past it
 * the article is locked.
 */
class PaywallRepository(
    private val preferences: SharedPreferences,
    private val appConfigDataSource: AppConfigDataSource,
    private val loginRepository: LoginRepository,
) {
    /** The meter after reading an article: the paywall's state, the free articles left, and whether it is locked. */
    data class Meter(val state: PaywallState, val remaining: Int?, val isLocked: Boolean)

    fun read(articleId: String): Meter {
        val wall = appConfigDataSource.appConfig()?.meteredWall ?: return Meter(PaywallState.Reset, null, false)
        val loggedIn = loginRepository.isLoggedIn()
        val allowance = if (loggedIn) wall.unsubscribedAllowance else wall.unregisteredAllowance
        val type = if (loggedIn) PaywallType.Subscription else PaywallType.Registration
        val key = "metered_" + period(wall.term, wall.unit.coerceAtLeast(1))
        val read = preferences.getStringSet(key, emptySet()).orEmpty()
        if (articleId in read) return Meter(PaywallState.Reset, allowance - read.size, false)
        if (read.size >= allowance) return Meter(PaywallState.Reset, 0, true)
        preferences.edit().putStringSet(key, read + articleId).apply()
        val left = allowance - read.size
        val state = if (left == 1) PaywallState.Warning(left, wall.term, type) else PaywallState.Info(left, wall.term, type)
        return Meter(state, left - 1, false)
    }

    /**
     * The soft nag of the app configuration (capability softArticleNag, meteredPrompt): each article read counts once
     * per the prompt's term; the first article past its allowance brings the nag. Gives the articles read, or null.
     */
    fun softNag(articleId: String): Int? {
        val config = appConfigDataSource.appConfig()?.takeIf { it.capabilities.softArticleNag?.isEnabled == true }
        val prompt = config?.meteredPrompt ?: return null
        val key = "soft_nag_" + period(prompt.term, prompt.unit.coerceAtLeast(1))
        val read = preferences.getStringSet(key, emptySet()).orEmpty()
        if (articleId in read) return null
        preferences.edit().putStringSet(key, read + articleId).apply()
        return read.size.takeIf { it == prompt.articleSoftNagAllowance }
    }

    private fun period(term: String, unit: Int): String {
        val now = Calendar.getInstance()
        val index = when (term) {
            "day" -> now.get(Calendar.YEAR) * 366 + now.get(Calendar.DAY_OF_YEAR)
            "week" -> now.get(Calendar.YEAR) * 53 + now.get(Calendar.WEEK_OF_YEAR)
            "year" -> now.get(Calendar.YEAR)
            else -> now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)
        }
        return "$term-${index / unit}"
    }
}
