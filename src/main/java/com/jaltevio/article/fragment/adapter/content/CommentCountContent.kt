/*
 * Stands for the comments slot of the article detail as a Content with a fixed item id and no
 * data. Android parcels it through the static CREATOR field.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class CommentCountContent : Content(itemId = "article-detail-comments") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writes a placeholder int that createFromParcel consumes and discards, so reading and writing
    // stay the same size.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<CommentCountContent> {
    override fun createFromParcel(source: Parcel): CommentCountContent {
      source.readInt()
      return CommentCountContent()
    }

    override fun newArray(size: Int): Array<CommentCountContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CommentCountContent> = ParcelCreator()
  }
}
