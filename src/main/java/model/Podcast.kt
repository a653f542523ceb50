package model

import android.support.v4.media.MediaDescriptionCompat

/** The podcast lists' items. */
object Podcast {
    /** An episode of a show, as the podcast service lists it: [duration] in seconds, [publishedDate] as ISO text. */
    data class PodcastEpisode(
        val id: String,
        val title: String,
        val mediaDescription: MediaDescriptionCompat,
        val duration: Int,
        val publishedDate: String,
        val isExplicit: Boolean,
    )
}
