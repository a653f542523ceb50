package com.jaltevio.domain.model.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.ArticleUi

/** A block of an article's body, told apart by [id] (its type, or its type and position). */
abstract class Content(itemId: String) : Parcelable {
    val id: String = itemId

    override fun describeContents() = 0
}

/** A paragraph of the article's text (HTML). */
data class ParagraphContent(val itemId: String, val text: String) : Content(itemId) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParagraphContent> {
            override fun createFromParcel(source: Parcel) = ParagraphContent(source.readString()!!, source.readString()!!)
            override fun newArray(size: Int): Array<ParagraphContent?> = arrayOfNulls(size)
        }
    }
}

/** An image of the article, with its caption and credit. */
data class ImageContent(val url: String, val caption: String? = null, val credit: String? = null) : Content("image-$url") {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(caption)
        dest.writeString(credit)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageContent> {
            override fun createFromParcel(source: Parcel) = ImageContent(source.readString()!!, source.readString(), source.readString())
            override fun newArray(size: Int): Array<ImageContent?> = arrayOfNulls(size)
        }
    }
}

/** The head of an article: its headline, lead text and authors ([articleUi]) over its lead [image]. */
data class ArticleHeadContent(val articleUi: ArticleUi, val image: ImageContent) : Content("head-${articleUi.articleId}") {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(articleUi, flags)
        dest.writeParcelable(image, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ArticleHeadContent> {
            override fun createFromParcel(source: Parcel) = ArticleHeadContent(
                source.readParcelable(ArticleUi::class.java.classLoader)!!, source.readParcelable(ImageContent::class.java.classLoader)!!,
            )
            override fun newArray(size: Int): Array<ArticleHeadContent?> = arrayOfNulls(size)
        }
    }
}
