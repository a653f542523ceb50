/*
 * Represents the MPU advert slot of the article detail as a Content with only a fixed item id,
 * parcelled through CREATOR.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class ContentMpuAdvert : Content(itemId = "article-detail-mpu") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writes a placeholder int that createFromParcel reads and drops, so reads and writes stay the
    // same size.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<ContentMpuAdvert> {
    override fun createFromParcel(source: Parcel): ContentMpuAdvert {
      source.readInt()
      return ContentMpuAdvert()
    }

    override fun newArray(size: Int): Array<ContentMpuAdvert?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ContentMpuAdvert> = ParcelCreator()
  }
}
