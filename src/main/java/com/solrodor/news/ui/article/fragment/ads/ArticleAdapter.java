/*
 * Puts ArticleContentAdapter behind a RecyclerView: item count, ids, view types and holder
 * creation pass straight through, but bind, attach and detach reach the delegate only for
 * ArticleClickHolder instances. Any other holder the delegate creates is shown without ever being
 * bound. Stable ids are on, so the delegate's getItemId must give each item a fixed, unique id for
 * animations and recycling to match items correctly.
 */
package com.solrodor.news.ui.article.fragment.ads;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.ui.article.fragment.articlecontent.ArticleContentAdapter;

/**
 * Forwards list calls to the content adapter, binding only holders it knows.
 */
public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArticleContentAdapter delegate;

  public ArticleAdapter(ArticleContentAdapter delegate) {
    this.delegate = delegate;
    // Set in the constructor because RecyclerView throws if this changes while the adapter has
    // registered observers.
    setHasStableIds(true);
  }

  @Override public int getItemCount() {
    return delegate.getItemCount();
  }

  @Override public long getItemId(int position) {
    return delegate.getItemId(position);
  }

  @Override public int getItemViewType(int position) {
    return delegate.getItemViewType(position);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ArticleClickHolder) {
      delegate.onBindViewHolder((ArticleClickHolder) holder, position);
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return delegate.onCreateViewHolder(parent, viewType);
  }

  @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    if (holder instanceof ArticleClickHolder) {
      delegate.onViewAttachedToWindow((ArticleClickHolder) holder);
    }
  }

  @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    if (holder instanceof ArticleClickHolder) {
      delegate.onViewDetachedFromWindow((ArticleClickHolder) holder);
    }
  }
}
