package com.jaltevio.teaser.model

import com.jaltevio.domain.model.ArticleUi

/** A tap on a teaser of the list, at its adapter [position]. */
interface TeaserClick : clicks.Event

/** A tap on a row of the teaser list, at its adapter [position]. */
abstract class TopicAdapterClick {
    abstract val position: Int

    /** A topic's label. */
    data class OpenTopic(val topicKey: String, val topicName: String, override val position: Int) : TopicAdapterClick()
}

/** What the teaser list hands on when a teaser, its save or share button is tapped. */
data class TeaserAdapterClick(override val position: Int) : TopicAdapterClick(), TeaserClick

/** A tap on an in-feed placement (the push notifications prompt). */
sealed class InFeedPlacementClick {
    data class PushNotificationsPermission(val granted: Boolean) : InFeedPlacementClick() {
        val isAccepted: Boolean get() = granted
    }
}

/** A teaser's tap as the store takes it: the article, and its position in the list the store holds. */
data class TeaserArticleClick(val articleId: String, val position: Int, val article: ArticleUi) {
    companion object {
        fun create(click: TeaserAdapterClick, position: Int, article: ArticleUi) = TeaserArticleClick(article.articleId, position, article)
    }
}

/** The home feed's rows: each topic's label, then its articles (or its error). */
sealed class TeaserItem {
    data class TopicLabel(val position: Int, val name: String, val key: String) : TeaserItem()

    data class ArticleItem(val article: ArticleUi, val topicKey: String) : TeaserItem()

    /** A section whose articles could not be loaded. */
    data class SectionError(val topicKey: String) : TeaserItem()

    companion object {
        /** The index of the row nearest [position] in [items] (the last one when it is past the end). */
        fun nearestIndexOf(items: List<Any>, position: Int): Int = position.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    }
}

/** The latest news' teaser tap as its store takes it: the article and its position in the store's list. */
data class TeaserClickResult(val position: Int, val originalPosition: Int, val articleUi: ArticleUi) {
    companion object {
        fun from(click: TeaserAdapterClick, originalPosition: Int, articleUi: ArticleUi) = TeaserClickResult(click.position, originalPosition, articleUi)
    }
}
