/*
 * Toolbar operations that ArticlePresenter calls: bookmark and comments state, a reset, and a
 * stream of clicked menu item ids that it throttles and routes.
 */
package com.solrodor.news.article.presenter;

import io.reactivex.Observable;

public interface ArticleToolbarView {
  void setBookmarkActivated(boolean activated);

  void setBookmarksEnabled(boolean enabled);

  void setCommentsEnabled(boolean enabled);

  void onBookmarkAdded();

  void onBookmarkRemoved();

  void resetToolbar();

  Observable<Integer> menuClicks();
}
