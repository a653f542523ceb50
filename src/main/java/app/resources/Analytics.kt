/*
 * Declares the tracking calls that search reports to: screen views, plain and counted events,
 * search actions, errors, dismissals and selections.
 */
package app.resources

interface Analytics {
    fun trackScreenView()
    fun trackEvent(event: String)
    fun trackEventWithCount(event: String, resultCount: Int)
    fun trackSearchEvent(action: String, searchQuery: String, count: Int)
    fun trackError(error: Throwable)
    fun trackDismiss()
    fun trackSelection(selection: String)
}
