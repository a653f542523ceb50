package paywall

/** Who the metered wall asks for: nobody, a registration, a subscription, or either past [count] articles. */
sealed class PaywallType {
    data object None : PaywallType()
    data object Registration : PaywallType()
    data object Subscription : PaywallType()
    data class SubscriptionRegistration(val count: Int) : PaywallType()
}

/** What the metered paywall view shows: the free articles left in the term, the last one, or nothing. */
sealed class PaywallState(open val type: PaywallType) {
    data object Loading : PaywallState(PaywallType.None)
    data object Reset : PaywallState(PaywallType.None)
    data class Info(val remainingAllowance: Int, val term: String, override val type: PaywallType) : PaywallState(type)
    data class Warning(val remainingAllowance: Int, val term: String, override val type: PaywallType) : PaywallState(type)
}
