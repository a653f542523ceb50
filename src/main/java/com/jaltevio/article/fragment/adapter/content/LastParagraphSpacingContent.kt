/*
 * Marks the spacing after the last paragraph of the article as a data-free Content with a fixed
 * item id. Android rebuilds it through the static CREATOR field.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class LastParagraphSpacingContent : Content(itemId = "article-detail-last-paragraph-spacing") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The payload is a single placeholder int 1. createFromParcel reads it and returns a fresh
    // instance regardless of the value, so the parcel stays balanced.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<LastParagraphSpacingContent> {
    override fun createFromParcel(source: Parcel): LastParagraphSpacingContent {
      source.readInt()
      return LastParagraphSpacingContent()
    }

    override fun newArray(size: Int): Array<LastParagraphSpacingContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LastParagraphSpacingContent> = ParcelCreator()
  }
}
