/*
 * Binds the comment list's header by handing the article id to the header view.
 */
package com.alsazo.commenting.view.holder;

import com.alsazo.commenting.view.CommentUi;
import com.alsazo.commenting.view.CommentsHeaderView;
import com.alsazo.commenting.view.HeaderCommentUi;

/**
 * The list header: it shows the comment count of the article.
 */
public class HeaderViewHolder extends CommentViewHolder {
  private final CommentsHeaderView headerView;

  public HeaderViewHolder(CommentsHeaderView headerView) {
    super(headerView);
    this.headerView = headerView;
  }

  @Override public void bind(CommentUi item) {
    // The cast expects this holder to get only HeaderCommentUi items; any other CommentUi throws
    // ClassCastException.
    headerView.setArticleId(((HeaderCommentUi) item).getArticleId());
  }
}
