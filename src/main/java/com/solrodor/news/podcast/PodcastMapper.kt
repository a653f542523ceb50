/*
 * Converts podcast episode data between three shapes. Content items become FeedRepository
 * episodes, episodes become MediaMetadataCompat for media playback, and episodes plus a remaining
 * duration become FeedItem view models. PodcastEpisodeMapper implements both mapper interfaces, so
 * one instance, with its context, image resolver and timestamp formatter, serves all three
 * conversions.
 */
package com.solrodor.news.podcast

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.text.format.DateUtils
import app.player.control.FeedItem
import app.player.control.PodcastViewModelMapper
import app.podcasts.FeedRepository
import com.solrodor.library.data.data.Content
import com.solrodor.library.utils.ArticleSoTimestampFormatter
import com.walesonline.R
import java.text.ParseException
import java.util.Date
import java.util.Locale
import lib.feature.podcasts.data.ImageResolver

interface PodcastMapper {

    fun toMediaMetadata(episode: FeedRepository): MediaMetadataCompat
    fun toEpisode(content: Content): FeedRepository

    class PodcastEpisodeMapper(
        private val context: Context,
        private val imageUrlProcessor: ImageResolver,
        private val timestampFormatter: ArticleSoTimestampFormatter
    ) : PodcastMapper, PodcastViewModelMapper {
        /**
         * Resolved once from resources when the mapper is built; only free episodes show it, and
         * paid ones get an empty flag.
         */
        private val freeFlagLabel = context.getString(R.string.podcast_card_flag_free)
        /**
         * The image URL is passed through the resolver, the date and duration are formatted for
         * display, and remainingDuration is copied into the item unchanged.
         */
        override fun createViewModel(episode: FeedRepository, remainingDuration: Int): FeedItem {
            return FeedItem(
                episode.id,
                episode.key,
                imageUrlProcessor.process(episode.imageUrl),
                episode.title,
                episode.description,
                formatDate(episode.timestamp),
                formatDuration(episode.duration),
                episode.subtitle,
                if (episode.isFree) freeFlagLabel else "",
                remainingDuration,
                episode.isFree,
                episode.type
            )
        }

        private fun formatDate(date: Date?): String {
            // A missing date gives an empty string; otherwise only the date part is shown,
            // formatted by DateUtils for the context.
            return if (date == null) "" else DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE)
        }

        /**
         * The hour field appears only when non-zero, for example 3725 seconds gives "1:02:05" and
         * 125 gives "02:05". The fixed UK locale keeps the output the same whatever the device
         * locale.
         */
        private fun formatDuration(durationSeconds: Int): String {
            val hour = durationSeconds / 3600
            val minutes = durationSeconds % 3600 / 60
            val seconds = durationSeconds % 60
            return if (hour > 0) String.format(
                Locale.UK, "%d:%02d:%02d",
                hour, minutes, seconds
            ) else String.format(Locale.UK, "%02d:%02d", minutes, seconds)
        }

        /**
         * Suppresses lint's check on metadata keys, because three of the keys below are custom
         * strings.
         */
        @SuppressLint("WrongConstant")
        override fun toMediaMetadata(episode: FeedRepository): MediaMetadataCompat {
            return MediaMetadataCompat.Builder().apply {
                putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.id)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, episode.title)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, episode.description)
                putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, episode.subtitle)
                // Seconds become milliseconds, but the multiply happens in Int before widening, so
                // it holds only while seconds times 1000 fits in an Int, about 24.8 days.
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, (episode.duration * 1000).toLong())
                putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.imageUrl)
                // Custom keys carry the media object key, the timestamp in epoch millis (0 when
                // absent) and the free flag as 1 or 0.
                putString("__MEDIA_OBJECT_KEY__", episode.key)
                putLong("__TIMESTAMP__", episode.timestamp?.time ?: 0L)
                putLong("__IS_FREE__", if (episode.isFree) 1L else 0L)
            }.build()
        }

        /**
         * Content fields are reused for podcast data: videoId is the id, tweetId the key,
         * videoSubType the timestamp text, imageWidth the duration, imageHeight the price
         * marker and instagramId the episode's type.
         */
        override fun toEpisode(content: Content): FeedRepository {
            // A null id, title or key becomes an empty string. A null imageWidth or imageHeight
            // throws at the !! operator. An imageHeight of 0 marks the episode free and 2 marks it
            // paid. A null or non-numeric instagramId gives type 0.
            return FeedRepository(
                    id = content.videoId.orEmpty(),
                    title = content.title.orEmpty(),
                    key = content.tweetId.orEmpty(),
                    imageUrl = content.imageSrc,
                    description = content.caption,
                    timestamp = try {
                        // The parsed value is used as epoch milliseconds. Only a ParseException is
                        // caught and turned into a null timestamp; any other exception propagates.
                        Date(timestampFormatter.parse(content.videoSubType))
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        null
                    },
                    duration = content.imageWidth!!,
                    subtitle = content.imageCredit,
                    isFree = content.imageHeight!! <= 0,
                    type = content.instagramId?.toIntOrNull() ?: 0
            )
        }

    }
}
