package com.alsazo.commenting.view;

import io.reactivex.Observable;

/**
 * Must be implemented by the activity hosting CommentsFragment; onAttach enforces this.
 */
public interface CommentsListParentView {
  void onCommentsUpdated();

  void onCommentsCleared();

  Observable<Boolean> connectivityChanges();
}
