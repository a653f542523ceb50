package trigger

object Paywall {
    /** What opened the paywall. */
    interface PaywallTrigger {
        val source: String
    }
}
