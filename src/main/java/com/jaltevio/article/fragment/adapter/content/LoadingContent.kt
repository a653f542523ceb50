/*
 * Represents the loading placeholder of the article detail as a Content with a fixed item id and
 * no data. It is parcelled through CREATOR.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class LoadingContent : Content(itemId = "article-detail-loading") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writes one placeholder int, which createFromParcel reads and discards, so each write is
    // matched by a read.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<LoadingContent> {
    override fun createFromParcel(source: Parcel): LoadingContent {
      source.readInt()
      return LoadingContent()
    }

    override fun newArray(size: Int): Array<LoadingContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LoadingContent> = ParcelCreator()
  }
}
