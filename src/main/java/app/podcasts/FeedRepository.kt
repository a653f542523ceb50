package app.podcasts

import java.util.Date

/**
 * One podcast episode of a feed. [duration] is in whole seconds; [key] names the episode's audio
 * for the verification (signing) request; [timestamp] is null when the feed's date was unreadable;
 * [type] is 0 for an episode this version can play.
 */
data class FeedRepository(
    val id: String,
    val key: String,
    val title: String,
    val subtitle: String?,
    val description: String?,
    val imageUrl: String?,
    val duration: Int,
    val timestamp: Date?,
    val isFree: Boolean,
    val type: Int = 0
)
