package subscription

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic

/** A request to open the paywall. */
object PaywallRequest {
    /** Opened from [source] over [articleUi] of [topic]. */
    data class PaywallOpenState(val source: String, val articleUi: ArticleUi?, val topic: Topic?)
}
