package com.alsazo.commenting.view;

import io.reactivex.Observable;

/**
 * Must be implemented by the activity hosting CommentsFragment; onAttach enforces this.
 */
public interface CommentsListParentView {
  void onCommentsUpdated();

  void onCommentsCleared();

  /** The empty list invites a logged-in user to write the first comment. */
  void onLoggedIn();

  /** The empty list asks a logged-out user to log in first. */
  void onLoggedOut();

  Observable<Boolean> commentFabClicks();
}
