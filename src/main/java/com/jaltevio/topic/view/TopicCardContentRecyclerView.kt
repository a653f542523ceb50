package com.jaltevio.topic.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

// Keeps track of a scroll offset through ScrollOffsetListener; the offset is reset
// whenever scrollBy is called directly.
class TopicCardContentRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
    internal var scrollOffset: Int = 0

    init {
        this.addOnScrollListener(ScrollOffsetListener(this))
    }

    override fun scrollBy(x: Int, y: Int) {
        scrollOffset = 0
        super.scrollBy(x, y)
    }
}
