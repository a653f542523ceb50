package com.jaltevio.domain.model.content

import kotlinx.parcelize.Parcelize

/** A photo gallery of an article: its [title] and [images]. */
@Parcelize
data class GalleryContent(val title: String?, val images: List<ImageContent>) : Content("gallery-${images.firstOrNull()?.url}")

/** A live event's page ([url]) in an article. */
@Parcelize
data class LiveEventContent(val url: String) : Content("live-event-$url")

/** An Instagram post in an article: its id and its embed [html]. */
@Parcelize
data class InstagramContent(val instagramId: String, val html: String) : Content("instagram-$instagramId")

/** A tweet in an article: its id and [text]. */
@Parcelize
data class TweetContent(val tweetId: String, val text: String) : Content("tweet-$tweetId")

/** A piece of embedded html (or the page at [url]) in an article. */
@Parcelize
data class EmbeddedContent(val url: String?, val html: String?) : Content("embed-${url ?: html.hashCode()}")

/** A factbox of an article: its [title] and [body] (html), with the sponsor's address where it has one. */
@Parcelize
data class FactboxContent(val title: String?, val body: String?, val sponsorshipUrl: String?) : Content("factbox-$title")

/** A podcast episode in an article: its [title], [description], address and length (seconds). */
@Parcelize
data class PodcastContent(val title: String, val description: String, val podcastUrl: String, val duration: Int) :
    Content("podcast-$podcastUrl")
