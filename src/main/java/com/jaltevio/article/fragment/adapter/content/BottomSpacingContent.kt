/*
 * Represents the spacing at the bottom of the article detail as a Content with a fixed item id and
 * no fields. It is parcelled through CREATOR.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class BottomSpacingContent : Content(itemId = "article-detail-bottom-spacing") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The only payload is a placeholder int 1. createFromParcel reads it and ignores it, so each
    // write is matched by one read.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<BottomSpacingContent> {
    override fun createFromParcel(source: Parcel): BottomSpacingContent {
      source.readInt()
      return BottomSpacingContent()
    }

    override fun newArray(size: Int): Array<BottomSpacingContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<BottomSpacingContent> = ParcelCreator()
  }
}
