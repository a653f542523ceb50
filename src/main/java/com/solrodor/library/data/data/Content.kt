/*
 * Represents one article content block as a single Parcelable whose identity is generatedId alone.
 * equals and hashCode compare only that id, so two blocks with different text but the same id
 * count as equal in sets and maps. writeToParcel and Creator.createFromParcel must list the fields
 * in the same order. The two optional image dimensions travel as a presence int followed by the
 * value.
 */
package com.solrodor.library.data.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * A content block of an article.  Top-level parent class.  Contains
 * all fields of all possible content block types from an article.
 */

@SuppressLint("ParcelCreator")
open class Content (val generatedId: Int, val contentType: String, val tableId: String, val orderInParent: Int,
                    val text: String? = "", val caption: String? = "", val title: String? = "",
                    val imageSrc: String? = "", val imageWidth: Int? = 0, val imageHeight: Int? = 0,
                    val videoSubType: String? = "", val videoId: String? = "", val tweetId: String? = "",
                    val instagramId: String? = "", val instagramHtml: String? = "", val imageCredit: String? = "") : Parcelable {

    /**
     * Makes a block of the given type whose id is the type string's hashCode, with an empty
     * tableId, order 0 and the defaulted optional fields.
     */
    constructor(type: String)
            : this(type.hashCode(), type, "", 0)

    /**
     * Copies field by field; the !! on the image dimensions throws if the source holds a null
     * width or height.
     */
    constructor(copy: Content)
            : this(copy.generatedId, copy.contentType, copy.tableId, copy.orderInParent, copy.text, copy.caption,
                   copy.title, copy.imageSrc, copy.imageWidth!!, copy.imageHeight!!, copy.videoSubType,
                   copy.videoId, copy.tweetId, copy.instagramId, copy.instagramHtml, copy.imageCredit)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals a plain
        // Content with the same id.
        if (javaClass != other?.javaClass) return false
        val otherContent = other as Content
        return generatedId == otherContent.generatedId
    }

    override fun hashCode(): Int = generatedId

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeInt(generatedId)
        p.writeString(contentType)
        p.writeString(tableId)
        p.writeInt(orderInParent)
        p.writeString(text)
        p.writeString(caption)
        p.writeString(title)
        p.writeString(imageSrc)
        // a presence flag precedes each optional dimension
        if (imageWidth != null) {
            p.writeInt(1)
            p.writeInt(imageWidth)
        } else {
            p.writeInt(0)
        }
        if (imageHeight != null) {
            p.writeInt(1)
            p.writeInt(imageHeight)
        } else {
            p.writeInt(0)
        }
        p.writeString(videoSubType)
        p.writeString(videoId)
        p.writeString(tweetId)
        p.writeString(instagramId)
        p.writeString(instagramHtml)
        p.writeString(imageCredit)
    }

    class Creator : Parcelable.Creator<Content> {
        override fun createFromParcel(p: Parcel): Content {

            // Reads in the order writeToParcel wrote; a null content type or table id makes !!
            // throw. For each dimension, a 0 flag yields null without reading a value, while flag
            // 1 followed by 640 gives 640.
            return Content(p.readInt(), // id
                    p.readString()!!, // content type
                    p.readString()!!, // table id
                    p.readInt(), // order in parent
                    p.readString(), // text
                    p.readString(), // caption
                    p.readString(), // title
                    p.readString(), // image src
                    if (p.readInt() != 0) p.readInt() else null, // image width
                    if (p.readInt() != 0) p.readInt() else null, // image height
                    p.readString(), // video sub-type
                    p.readString(), // video id
                    p.readString(), // tweet id
                    p.readString(), // instagram id
                    p.readString(), // instagram html
                    p.readString()) // image credit
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Content> = Creator()
    }

}
