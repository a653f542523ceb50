/*
 * Holds an article for display, with every field fixed except the comment, bookmark and read flags
 * and the comment count. Derived properties choose which text and timestamp to show from
 * articleType, and treat the four live types (live-event, live-event-clone, livematch,
 * livenowentry) apart from all others. It is Parcelable: writeToParcel and
 * Creator.createFromParcel go through the fields in one fixed order, so adding or reordering a
 * field means changing both together.
 */
package com.solrodor.library.data.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.util.CollectionUtils

@SuppressLint("ParcelCreator")
class ArticleUi(
    val tableId: String,
    val articleId: String,
    val articleShortId: String,
    val socialHeadline: String?,
    val largeImageUrl: String?,
    val smallImageUrl: String?,
    val lastModifiedDate: Long,
    val publishedDate: Long,
    val authors: List<Author>,
    val heading: String?,
    val leadText: String?,
    val articleType: String,
    val leadMediaType: String,
    val title: String?,
    val onlineContentUrl: String?,
    val shareUrl: String?,
    val flag: String?,
    val topicKey: String,
    val tagsList: List<Tag>,
    val tags: String?,
    var commentsEnabled: Boolean,
    var bookmarked: Boolean,
    var alreadyRead: Boolean,
    var commentsCount: Int = 0
) : Item, Parcelable {

    /**
     * Placeholder values for EMPTY and create(): empty strings and lists, articleType news,
     * leadMediaType image, all flags false, and the default commentsCount of 0.
     */
    private constructor() : this("", "", "", "", "", "", 0L, 0L, emptyList(), "", "", "news", "image", "", "", "",
        "", "", emptyList(), "", false, false, false)

    /**
     * True for gallery or video lead media, for any of the four live types, or for opinion; a
     * podcast with image lead media, for example, returns false.
     */
    fun isLeadMediaType(): Boolean {
        if (leadMediaType == "gallery" ||
            leadMediaType == "video" ||
            articleType == "livenowentry" ||
            articleType == "live-event" ||
            articleType == "live-event-clone" ||
            articleType == "livematch" ||
            articleType == "opinion") {
            return true
        }
        return false
    }

    /**
     * Live articles always show title, and others prefer heading, then socialHeadline, else an
     * empty string. For example, news with a null heading and socialHeadline S gives S, while
     * livematch gives title even when heading is set.
     */
    val articleDetailHeading: String
        get() {
            return when {
                isLiveFlagArticle() -> {
                    title.orEmpty()
                }
                heading.isNullOrEmpty().not() -> {
                    heading.orEmpty()
                }
                socialHeadline.isNullOrEmpty().not() -> {
                    socialHeadline.orEmpty()
                }
                else -> {
                    ""
                }
            }
        }

    fun isLiveFlagArticle(): Boolean {
        return articleType == "live-event" ||
            articleType == "live-event-clone" ||
            articleType == "livematch" ||
            articleType == "livenowentry"

    }

    /**
     * Live articles use lastModifiedDate; every other type uses publishedDate.
     */
    val articleTimestamp: Long
        get() = if (isLiveFlagArticle()) lastModifiedDate else publishedDate

    fun isOpinionArticle(): Boolean {
        return ("opinion" == articleType)
    }

    fun isPodcast(): Boolean {
        return "podcast" == articleType
    }

    fun getTacoArticleId(tacoKey: String): TopicArticleKey {
        return TopicArticleKey.create(tacoKey, articleId)
    }

    val firstAuthorName: String get() = if (CollectionUtils.isEmpty(authors)) "" else authors[0].authorName!!

    val firstTagName: String get() = if (tagsList.isEmpty()) "" else tagsList.first().name

    /**
     * Unlike articleDetailHeading, this prefers socialHeadline over heading and falls back to
     * title rather than an empty string, for every type.
     */
    val shareText: String get() = when {
        socialHeadline.isNullOrEmpty().not() -> socialHeadline.orEmpty()
        heading.isNullOrEmpty().not() -> heading.orEmpty()
        else -> title.orEmpty()
    }

    /**
     * Follows the same order as shareText, except that live articles take title first and the
     * final fallback is an empty string.
     */
    val teaserTitle: String
        get() {
        return when {
            isLiveFlagArticle() -> title.orEmpty()
            socialHeadline.isNullOrEmpty().not() -> socialHeadline.orEmpty()
            heading.isNullOrEmpty().not() -> heading.orEmpty()
            else -> ""
        }
    }

override fun describeContents() = 0

/**
 * The order here must match createFromParcel field for field; booleans are written as the ints 1
 * or 0.
 */
override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
    writeString(tableId)
    writeString(articleId)
    writeString(articleShortId)
    writeString(socialHeadline)
    writeString(largeImageUrl)
    writeString(smallImageUrl)
    writeLong(lastModifiedDate)
    writeLong(publishedDate)
    // The size prefix tells the reader how many Author records follow.
    writeInt(authors.size)
    authors.forEach { it.writeToParcel(this, 0) }
    writeString(heading)
    writeString(leadText)
    writeString(articleType)
    writeString(leadMediaType)
    writeString(title)
    writeString(onlineContentUrl)
    writeString(shareUrl)
    writeString(flag)
    writeString(topicKey)
    writeInt(tagsList.size)
    tagsList.forEach { it.writeToParcel(this, 0) }
    writeString(tags)
    writeInt(if (commentsEnabled) 1 else 0)
    writeInt(if (bookmarked) 1 else 0)
    writeInt(if (alreadyRead) 1 else 0)
    writeInt(commentsCount)
}

fun isCommentsEnabled(): Boolean {
    return commentsEnabled
}

fun isBookmarked(): Boolean {
    return bookmarked
}

fun isAlreadyRead(): Boolean {
    return alreadyRead
}

companion object {

    /**
     * A single shared instance whose var flags can be changed by any holder; create() builds a new
     * instance on each call.
     */
    @JvmField
    val EMPTY = ArticleUi()

    @JvmField
    val CREATOR: Parcelable.Creator<ArticleUi> = Creator()

    @JvmStatic
    fun create(): ArticleUi {
        return ArticleUi()
    }

}

class Creator : Parcelable.Creator<ArticleUi> {

    /**
     * Arguments are evaluated left to right, so each read takes the next value writeToParcel
     * wrote, and each list's size is read before its records. Non-null fields are read with !!.
     */
    override fun createFromParcel(parcel: Parcel) = with(parcel) {
        ArticleUi(
            readString()!!,
            readString()!!,
            readString()!!,
            readString(),
            readString(),
            readString(),
            readLong(),
            readLong(),
            (0 until readInt()).map { Author.CREATOR.createFromParcel(this) },
            readString(),
            readString(),
            readString()!!,
            readString()!!,
            readString(),
            readString(),
            readString(),
            readString(),
            readString()!!,
            (0 until readInt()).map { Tag.CREATOR.createFromParcel(this) },
            readString(),
            readInt() != 0,
            readInt() != 0,
            readInt() != 0,
            readInt())
    }

    /**
     * Returns a null-filled array of the requested size, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int): Array<ArticleUi?> {
        return arrayOfNulls(size)
    }

}
}
