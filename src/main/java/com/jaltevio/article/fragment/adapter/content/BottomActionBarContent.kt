/*
 * Represents the bottom action bar slot as a data-free Content with a fixed item id. Android
 * rebuilds it from a parcel through the static CREATOR field.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class BottomActionBarContent : Content(itemId = "article-bottom-actionbar-element") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Writes one placeholder int, which the creator reads and drops before returning a fresh
    // instance, so the parcel stays balanced.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<BottomActionBarContent> {
    override fun createFromParcel(source: Parcel): BottomActionBarContent {
      source.readInt()
      return BottomActionBarContent()
    }

    override fun newArray(size: Int): Array<BottomActionBarContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<BottomActionBarContent> = ParcelCreator()
  }
}
