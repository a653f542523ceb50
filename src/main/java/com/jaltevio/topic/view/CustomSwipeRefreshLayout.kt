package com.jaltevio.topic.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Holds back refreshing state changes until the layout has been measured for the first time,
 * then applies the last requested state.
 */
class CustomSwipeRefreshLayout(context: Context, attrs: AttributeSet) :
    SwipeRefreshLayout(context, attrs) {

    private var measured = false
    private var pendingRefreshing = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!measured) {
            measured = true
            setRefreshing(pendingRefreshing)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        if (measured) {
            super.setRefreshing(refreshing)
        } else {
            pendingRefreshing = refreshing
        }
    }
}
