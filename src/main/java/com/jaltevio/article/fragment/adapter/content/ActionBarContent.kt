/*
 * Marks the article action bar slot as a Content with a fixed item id and no data of its own. It
 * is parcelled through the nested creator exposed as CREATOR.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

class ActionBarContent : Content(itemId = "article-actionbar-element") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // A placeholder int 1 is written so createFromParcel has a value to read back and discard,
    // which keeps writes and reads the same size.
    dest.writeInt(1)
  }

  class ParcelCreator : Parcelable.Creator<ActionBarContent> {
    override fun createFromParcel(source: Parcel): ActionBarContent {
      source.readInt()
      return ActionBarContent()
    }

    override fun newArray(size: Int): Array<ActionBarContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ActionBarContent> = ParcelCreator()
  }
}
