package app.podcasts

/**
 * Receives the podcast player's events: what PlaybackController reports while it plays.
 */
interface PodcastAnalytics {
    fun setLoading(loading: Boolean)
    fun setSleepTimer(minutes: Int)
    fun trackCompleted()
    fun trackSeeked()
    fun trackSkippedNext()
    fun trackSkippedPrevious()
}
