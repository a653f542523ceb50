package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

/**
 * [Content] holding the credit text of an image.
 *
 * @param creditText [String] representing the image credit text, or null if there is none defined.
 */
data class ImageCreditContent(
  val creditText: String?,
) : Content(itemId = "article-detail-image-credit") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(creditText)
  }

  class ParcelCreator : Parcelable.Creator<ImageCreditContent> {
    override fun createFromParcel(source: Parcel?): ImageCreditContent {
      return ImageCreditContent(source!!.readString())
    }

    override fun newArray(size: Int): Array<ImageCreditContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ImageCreditContent> = ParcelCreator()
  }
}
