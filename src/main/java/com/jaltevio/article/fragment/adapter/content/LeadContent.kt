/*
 * Wraps another Content as the article lead under a fixed item id. It parcels the wrapped item as
 * a nested Parcelable, so the outer and inner types are both rebuilt on read.
 */
package com.jaltevio.article.fragment.adapter.content

import android.os.Parcel
import android.os.Parcelable
import com.jaltevio.domain.model.content.Content

/**
 * [Content] to be used to represent the article lead.
 *
 * @param content [Content] shown as the article lead.
 */
class LeadContent(val content: Content) : Content("article-detail-lead") {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(content, flags)
  }

  class ParcelCreator : Parcelable.Creator<LeadContent> {
    override fun createFromParcel(source: Parcel?): LeadContent {
      // Reads the nested item with this class's loader. A null source or a null nested item throws
      // NullPointerException through the !! operators.
      return LeadContent(source!!.readParcelable(LeadContent::class.java.classLoader)!!)
    }

    override fun newArray(size: Int): Array<LeadContent?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<LeadContent> = ParcelCreator()
  }
}
