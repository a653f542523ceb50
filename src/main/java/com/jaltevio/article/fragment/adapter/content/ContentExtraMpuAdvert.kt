/*
 * Represents the extra MPU advert slot of the article detail as a data-free Content with a fixed
 * item id, parcelled through CREATOR.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class ContentExtraMpuAdvert : Content(itemId = "article-detail-extra-mpu") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writes only a placeholder int 1. createFromParcel reads it back and ignores its value,
    // keeping every write matched by a read.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<ContentExtraMpuAdvert> {
    override fun createFromParcel(source: Parcel): ContentExtraMpuAdvert {
      source.readInt()
      return ContentExtraMpuAdvert()
    }

    override fun newArray(size: Int): Array<ContentExtraMpuAdvert?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ContentExtraMpuAdvert> = ParcelCreator()
  }
}
