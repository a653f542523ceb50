package softnag

/** The prompt to go ad-free shown after some articles. */
object SoftNag {
    /** The prompt after [articleCount] articles: the article pager opens the soft nag. */
    data class SoftNagState(val articleCount: Int, override val source: String = "soft_nag") : trigger.Paywall.PaywallTrigger
}
