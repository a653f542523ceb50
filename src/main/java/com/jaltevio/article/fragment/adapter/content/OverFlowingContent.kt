/*
 * Groups a list of Content items with an extra paragraph and an image, and writes them to a Parcel
 * in a fixed order that the CREATOR reads back.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.ParagraphContent

data class OverFlowingContent(var paragraphs: List<Content> = emptyList(), var overFlowParagraph: ParagraphContent = ParagraphContent("", ""), var image: ImageContent = ImageContent("")) : Content("overflowing-content") {

    companion object {
        const val CONTENT_TYPE = "overflowing-content"

        @JvmField
        val CREATOR = object : Parcelable.Creator<OverFlowingContent> {
            override fun createFromParcel(parcel: Parcel):OverFlowingContent {
                val updatedParagraphs = mutableListOf<Content>()

                // writeToParcel writes this count first. For 3 paragraphs the parcel holds 3, then
                // three parcelables, then the paragraph and the image.
                val paragraphListSize = parcel.readInt()

                repeat(paragraphListSize) {
                    // The class loader lets each concrete Content subclass be found. A null entry
                    // is dropped, so the list can come back shorter than the count.
                    parcel.readParcelable<Content>(OverFlowingContent::class.java.classLoader)?.let { updatedParagraphs.add(it) }
                }

                // These two reads must follow the paragraphs in the order they were written, and a
                // null here throws on !!.
                return OverFlowingContent(updatedParagraphs, parcel.readParcelable(OverFlowingContent::class.java.classLoader)!!, parcel.readParcelable(OverFlowingContent::class.java.classLoader)!!)
            } override fun newArray(size: Int): Array<OverFlowingContent?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        with(parcel) {
            writeInt(paragraphs.size)
            paragraphs.forEach { writeParcelable(it, flags) }
            writeParcelable(overFlowParagraph, flags)
            writeParcelable(image, flags)
        }
    }
}
