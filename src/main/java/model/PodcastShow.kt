package model

import android.support.v4.media.MediaDescriptionCompat

/** A podcast show: the episodes that the podcast service lists under one show name, as the shows list shows it. */
data class PodcastShow(val id: String, val title: String, val mediaDescription: MediaDescriptionCompat)
