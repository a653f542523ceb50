/*
 * A card view that inflates the search empty-results layout into itself when it is constructed, so
 * the card holds that content.
 */
package com.jaltevio.search.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.walesonline.R

class EmptyResultsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

  init {
    FrameLayout.inflate(context, R.layout.search_empty_results, this)
  }
}
