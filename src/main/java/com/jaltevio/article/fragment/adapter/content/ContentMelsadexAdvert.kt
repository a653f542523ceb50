/*
 * Represents the melsadex advert slot of the article detail as a Content with a fixed item id and
 * no fields. It is recreated through CREATOR.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class ContentMelsadexAdvert : Content(itemId = "article-detail-melsadex-advert") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // A placeholder int is the whole payload. The creator consumes it without using it, so the
    // parcel is read exactly as written.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<ContentMelsadexAdvert> {
    override fun createFromParcel(source: Parcel): ContentMelsadexAdvert {
      source.readInt()
      return ContentMelsadexAdvert()
    }

    override fun newArray(size: Int): Array<ContentMelsadexAdvert?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ContentMelsadexAdvert> = ParcelCreator()
  }
}
