/*
 * Maps an ArticleUi into a teaser Snapshot made of header, content and flag sections plus the
 * already-read state. The mapper is set up once with switches for comments, bookmarks and large
 * images, a timestamp formatter and an injected on-fire check. Each field is derived by a small
 * private helper.
 */
package com.solrodor.news.ui.view.articleitem

import app.teaser.CardSize
import app.teaser.TeaserListener
import app.util.CommonUtils
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.utils.timestamps.TimestampFormatter
import java.util.Locale

interface TeaserAdapter {
    fun toArticleItem(articleUi: ArticleUi): TeaserListener.Snapshot

    class ArticleItemMapperImpl(
        private val showComments: Boolean,
        private val showBookmarks: Boolean,
        private val useLargeImage: Boolean,
        private val timeFormatter: TimestampFormatter,
        private val isCommentsOnFire: (Int) -> Boolean
    ) : TeaserAdapter {

        override fun toArticleItem(articleUi: ArticleUi): TeaserListener.Snapshot {
            // Trims spaces and every character below a space from both ends of the title.
            val title = articleUi.teaserTitle.trim { it <= ' ' }
            val leadText = articleUi.leadText
            val tagInfo = getTagInfo(articleUi)
            val imageUrl = getImageUrl(articleUi)
            val flagLabel = getFlagLabel(articleUi)
            val isLiveArticle = articleUi.isLiveFlagArticle()
            val mediaType = getMediaType(articleUi)
            val isOpinionArticle = articleUi.isOpinionArticle()
            val timestampText = getTimestampText(articleUi)
            // -1 marks comments as hidden, either because comments are off for this list or
            // because the article disallows them; the on-fire check then receives that same -1.
            val comments = if (shouldHideComments(articleUi)) -1 else articleUi.commentsCount
            val isCommentsOnFire = isCommentsOnFire.invoke(comments)
            val showBookmark = showBookmarks
            val isBookmarked = articleUi.bookmarked
            val isAlreadyRead = articleUi.alreadyRead

            return TeaserListener.Snapshot(
                TeaserListener.Snapshot.Header(imageUrl, flagLabel, isLiveArticle, mediaType, isOpinionArticle),
                TeaserListener.Snapshot.Content(title, leadText, tagInfo),
                TeaserListener.Snapshot.Flags(timestampText, comments, isCommentsOnFire, showBookmark, isBookmarked),
                isAlreadyRead)
        }

        private fun getFlagLabel(ui: ArticleUi): String {
            // Priority is LIVE, then Opinion, then the article's own flag; a null or empty flag
            // gives an empty label.
            return if (ui.isLiveFlagArticle()) LIVE_FLAG else if (ui.isOpinionArticle()) OPINION_FLAG else {
                val flag = ui.flag
                flag?.takeIf { it.isNotEmpty() }
                    ?: ""
            }
        }

        private fun getImageUrl(ui: ArticleUi): String {
            return if (useLargeImage) {
                ui.largeImageUrl ?: ""
            } else {
                ui.smallImageUrl ?: ""
            }
        }

        private fun getMediaType(ui: ArticleUi): CardSize {
            // Live articles always get the compact card, whatever their lead media.
            return if (ui.isLiveFlagArticle()) CardSize.CompactSize else mediaTypeOf(ui.leadMediaType)
        }

        private fun getTagInfo(ui: ArticleUi): TeaserListener.Snapshot.Content.Media {
            var name = "News"

            // Without tags the label falls back to a capitalized News with id -1; otherwise only
            // the first tag is used, and its raw name is kept if capitalizing returns null.
            if (ui.tagsList.isEmpty()) {
                name = CommonUtils.capitalizeWords(name) ?: name
                return TeaserListener.Snapshot.Content.Media(-1, name)
            } else {
                val tag = ui.tagsList.first()
                name = CommonUtils.capitalizeWords(tag.name) ?: tag.name
                return TeaserListener.Snapshot.Content.Media(tag.id, name)
            }
        }

        private fun getTimestampText(ui: ArticleUi): String {
            // The relative time text is lowercased using UK rules.
            return timeFormatter.formatRelative(ui.articleTimestamp).lowercase(Locale.UK)
        }

        private fun shouldHideComments(ui: ArticleUi): Boolean {
            return !showComments || !ui.isCommentsEnabled()
        }

        /**
         * image maps to the large card, video to the small, gallery to the medium; null or any
         * other value maps to the compact card.
         */
        private fun mediaTypeOf(leadMediaType: String?): CardSize {
            return if ("image" == leadMediaType) CardSize.LargeSize else if ("video" == leadMediaType) CardSize.SmallSize else if ("gallery" == leadMediaType) CardSize.MediumSize else CardSize.CompactSize
        }

        companion object {
            private const val LIVE_FLAG = "LIVE"
            private const val OPINION_FLAG = "Opinion"
        }
    }

}
