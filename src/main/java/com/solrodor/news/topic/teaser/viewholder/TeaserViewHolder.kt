package com.solrodor.news.topic.teaser.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.news.feed.item.FeedItem
import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.subjects.PublishSubject

/**
 * A holder of the teaser list: binds one feed item, forwarding its clicks into the adapter's subject.
 */
abstract class TeaserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: FeedItem, position: Int, payloads: List<Any>, clicks: PublishSubject<TeaserClick>)
}
