/*
 * Article model for the UI, passed between Android components through a hand-written Parcelable
 * implementation. The display getters choose between socialHeadline, heading and title depending
 * on whether the article is a live event, and the flag properties derive labels from the subType
 * and articleType strings. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order and encoding: strings, longs, booleans as ints, a count before each list, and a 1/0 marker
 * before each optional nested object. saved, commentsCount and textToSpeechState are vars, so that
 * state can change on an existing instance.
 */
package com.jaltevio.domain.model

import android.os.Parcel
import android.os.Parcelable
import speech.TextToSpeechState
import com.solrodor.library.data.data.Tag
import java.util.Locale

/**
 * Every parameter has a default, which lets EMPTY be built with no arguments; articleType defaults
 * to news and leadMediaType to image.
 */
class ArticleUi(
    val tableId: String = "",
    val articleId: String = "",
    val articleShortId: String = "",
    val socialHeadline: String? = "",
    val largeImageUrl: String? = "",
    val smallImageUrl: String? = "",
    val imageTemplateUrl: String? = "",
    val lastModifiedDate: Long = 0L,
    val publishedDate: Long = 0L,
    val authors: List<Author> = emptyList(),
    val heading: String? = "",
    val leadText: String? = "",
    val articleType: String = "news",
    val leadMediaType: String = "image",
    val title: String? = "",
    val onlineContentUrl: String? = "",
    val shareUrl: String? = "",
    val subType: String? = "",
    val topicKey: String = "",
    val primaryTag: Tag? = null,
    val tagsList: List<Tag> = emptyList(),
    val tags: String = "",
    val commentsEnabled: Boolean = false,
    var saved: Boolean = false,
    val alreadyRead: Boolean = false,
    var commentsCount: Int = 0,
    val articleStyle: String? = null,
    val megaphone: String? = null,
    val highlight: String? = null,
    val emoji: String? = null,
    val volume: String? = null,
    val channel: String? = null,
    val teaserStyle: String? = null,
    val isSelectedToRemove: Boolean = false,
    val registrationWall: Boolean = false,
    val subscriptionRequired: Boolean = false,
    var textToSpeechState: TextToSpeechState = TextToSpeechState.Init,
    val sponsored: Boolean = false,
    val affiliate: Boolean = false,
    val commercial: Commercial? = null,
) : Parcelable {
    // The Topic takes the key passed in, not the topicKey field, together with this article's id.
    fun buildTopic(topicKey: String): Topic =
        Topic(
            key = topicKey,
            id = articleId
        )

    // Live events use title alone, with null giving empty text; other articles prefer
    // socialHeadline, then heading. For example, a null socialHeadline and a heading of "Storm"
    // give "Storm".
    fun getDisplayTitle(): String {
        return if (liveEvent) {
            title ?: ""
        } else if (!socialHeadline.isNullOrEmpty()) {
            socialHeadline
        } else if (!heading.isNullOrEmpty()) {
            heading
        } else {
            ""
        }
    }

    // Same order as getDisplayTitle except that heading comes before socialHeadline for articles
    // that are not live events.
    fun getDisplayHeading(): String =
        if (liveEvent) {
            title ?: ""
        } else if (!heading.isNullOrEmpty()) {
            heading
        } else if (!socialHeadline.isNullOrEmpty()) {
            socialHeadline
        } else {
            ""
        }

    // Has no live-event check: socialHeadline, then heading, then title, with empty text when
    // title is null.
    fun getDisplayDescription(): String {
        return if (!socialHeadline.isNullOrEmpty()) {
            socialHeadline
        } else if (!heading.isNullOrEmpty()) {
            heading
        } else {
            title ?: ""
        }
    }

    // Uses the first tag in tagsList when primaryTag is null; if tagsList is also empty, first()
    // throws NoSuchElementException.
    fun getPrimaryTagName(): String {
        return (primaryTag ?: tagsList.first()).name
    }

    // Live events report lastModifiedDate; all other articles report publishedDate.
    val timestamp: Long
        get() = if (liveEvent) {
            lastModifiedDate
        } else {
            publishedDate
        }

    val commentable: Boolean
        get() = commentsEnabled

    // Lowercasing with Locale.ROOT lets a value such as "Breaking" match on any device locale; a
    // null subType makes every subType flag false.
    val advertising: Boolean
        get() = subType?.lowercase(Locale.ROOT) == "advertising"

    val breaking: Boolean
        get() = subType?.lowercase(Locale.ROOT) == "breaking"

    val exclusive: Boolean
        get() = subType?.lowercase(Locale.ROOT) == "exclusive"

    val advertorial: Boolean
        get() = subType?.lowercase(Locale.ROOT) == "advertorial"

    // True when subType says sponsored or the separate sponsored field is set; isAffiliate combines
    // its pair in the same way.
    val isSponsored: Boolean
        get() = subType?.lowercase(Locale.ROOT) == "sponsored" || sponsored

    val isAffiliate: Boolean
        get() = subType?.lowercase(Locale.ROOT) == "affiliate" || affiliate

    // Case-sensitive match against four article type strings, unlike the lowercased subType
    // checks.
    val liveEvent: Boolean
        get() = articleType == "live-event" || articleType == "live-event-clone" || articleType == "livematch" || articleType == "livenowentry"

    val opinion: Boolean
        get() = "opinion" == articleType

    val puzzle: Boolean
        get() = "puzzle" == articleType

    val isSaved: Boolean
        get() = saved

    // Shown with a label when paywalled, opinion, live, or carrying a non-affiliate sub type
    val labeled: Boolean
        get() = subscriptionRequired || opinion || liveEvent || (!subType.isNullOrEmpty() && !isAffiliate)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleUi> {
            // Reads fields in the same order writeToParcel writes them; each !! relies on the
            // matching property being non-null when it was written.
            override fun createFromParcel(parcel: Parcel) = ArticleUi(
                tableId = parcel.readString()!!,
                articleId = parcel.readString()!!,
                articleShortId = parcel.readString()!!,
                socialHeadline = parcel.readString(),
                largeImageUrl = parcel.readString(),
                smallImageUrl = parcel.readString(),
                imageTemplateUrl = parcel.readString(),
                lastModifiedDate = parcel.readLong(),
                publishedDate = parcel.readLong(),
                authors = parcel.run {
                    // A list is read as a count followed by that many nested objects, each read
                    // from the same parcel.
                    val size = readInt()
                    ArrayList<Author>(size).apply {
                        repeat(size) { add(Author.CREATOR.createFromParcel(this@run)) }
                    }
                },
                heading = parcel.readString(),
                leadText = parcel.readString(),
                articleType = parcel.readString()!!,
                leadMediaType = parcel.readString()!!,
                title = parcel.readString(),
                onlineContentUrl = parcel.readString(),
                shareUrl = parcel.readString(),
                subType = parcel.readString(),
                topicKey = parcel.readString()!!,
                primaryTag = parcel.takeIf { it.readInt() != 0 }?.let {
                    Tag.CREATOR.createFromParcel(it)
                },
                tagsList = parcel.run {
                    val size = readInt()
                    ArrayList<Tag>(size).apply {
                        repeat(size) { add(Tag.CREATOR.createFromParcel(this@run)) }
                    }
                },
                tags = parcel.readString()!!,
                commentsEnabled = parcel.readInt() != 0,
                saved = parcel.readInt() != 0,
                alreadyRead = parcel.readInt() != 0,
                commentsCount = parcel.readInt(),
                articleStyle = parcel.readString(),
                megaphone = parcel.readString(),
                highlight = parcel.readString(),
                emoji = parcel.readString(),
                volume = parcel.readString(),
                channel = parcel.readString(),
                teaserStyle = parcel.readString(),
                isSelectedToRemove = parcel.readInt() != 0,
                registrationWall = parcel.readInt() != 0,
                subscriptionRequired = parcel.readInt() != 0,
                textToSpeechState = TextToSpeechState.valueOf(parcel.readString()!!),
                sponsored = parcel.readInt() != 0,
                affiliate = parcel.readInt() != 0,
                commercial = parcel.takeIf { it.readInt() != 0 }?.let {
                    Commercial.CREATOR.createFromParcel(it)
                }
            )

            override fun newArray(size: Int): Array<ArticleUi?> {
                return arrayOfNulls(size)
            }
        }

        // Shared instance built from all defaults; because some fields are vars, writing to them
        // changes it for every holder of EMPTY.
        val EMPTY: ArticleUi = ArticleUi()
    }

    override fun describeContents(): Int {
        return 0
    }

    // Adding a field means inserting a write here and a read in createFromParcel at the same
    // position.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tableId)
        parcel.writeString(articleId)
        parcel.writeString(articleShortId)
        parcel.writeString(socialHeadline)
        parcel.writeString(largeImageUrl)
        parcel.writeString(smallImageUrl)
        parcel.writeString(imageTemplateUrl)
        parcel.writeLong(lastModifiedDate)
        parcel.writeLong(publishedDate)
        // The count goes first so the reader knows how many Author entries follow.
        parcel.writeInt(authors.size)
        authors.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(heading)
        parcel.writeString(leadText)
        parcel.writeString(articleType)
        parcel.writeString(leadMediaType)
        parcel.writeString(title)
        parcel.writeString(onlineContentUrl)
        parcel.writeString(shareUrl)
        parcel.writeString(subType)
        parcel.writeString(topicKey)
        // Writes 1 and then the tag's own fields when present, or a lone 0, to match the marker
        // check on read.
        primaryTag?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
        parcel.writeInt(tagsList.size)
        tagsList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(tags)
        // Booleans are written as 1 or 0 and read back with != 0.
        parcel.writeInt(if (commentsEnabled) 1 else 0)
        parcel.writeInt(if (saved) 1 else 0)
        parcel.writeInt(if (alreadyRead) 1 else 0)
        parcel.writeInt(commentsCount)
        parcel.writeString(articleStyle)
        parcel.writeString(megaphone)
        parcel.writeString(highlight)
        parcel.writeString(emoji)
        parcel.writeString(volume)
        parcel.writeString(channel)
        parcel.writeString(teaserStyle)
        parcel.writeInt(if (isSelectedToRemove) 1 else 0)
        parcel.writeInt(if (registrationWall) 1 else 0)
        parcel.writeInt(if (subscriptionRequired) 1 else 0)
        parcel.writeString(textToSpeechState.name)
        parcel.writeInt(if (sponsored) 1 else 0)
        parcel.writeInt(if (affiliate) 1 else 0)
        commercial?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }
}
