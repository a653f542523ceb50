/*
 * Offline screen that inflates its stub on first show and sends retry clicks into the shared
 * comment event subject. The constructor does not inflate, so calling hide before any show does
 * nothing. The first show inflates, applies the top padding and binds the illustration and the
 * retry button. retryEvents reads the same subject and turns each retry into 2, which the
 * presenter treats as an offline retry.
 */
package com.alsazo.commenting.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import app.resources.strings.ViewIds;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

class OfflineView {
  private final ViewStub stub;
  private final PublishSubject<CommentEvent> events;
  private final int padding;
  private OfflineIconController illustration;
  private View offlineRoot;

  OfflineView(ViewStub stub, PublishSubject<CommentEvent> events, int paddingTop) {
    this.stub = stub;
    this.events = events;
    padding = paddingTop;
  }

  private void inflate() {
    // A ViewStub inflates only once, and the null check in show keeps this to a single call.
    offlineRoot = stub.inflate();
    offlineRoot.setPadding(offlineRoot.getPaddingLeft(), padding, offlineRoot.getPaddingRight(),
            offlineRoot.getPaddingBottom());
    ImageView illustrationView = offlineRoot.findViewById(ViewIds.iv_trinity_mirror_comments_offline);
    illustration = new OfflineIconController(illustrationView);
    illustration.showOffline();
    View retryButton = offlineRoot.findViewById(ViewIds.bt_trinity_mirror_comments_offline);
    retryButton.setOnClickListener(v -> onRetryClicked());
  }

  private void onRetryClicked() {
    illustration.showOffline();
    events.onNext(new OfflineRetryEvent());
  }

  Observable<Integer> retryEvents() {
    return events.hide()
        .filter((Predicate<CommentEvent>) event -> event instanceof OfflineRetryEvent)
        .map(event -> 2);
  }

  void show() {
    if (offlineRoot == null) {
      inflate();
    }
    if (offlineRoot.getVisibility() == View.VISIBLE) {
      return;
    }
    CommentsFragment.showView(offlineRoot);
  }

  void hide() {
    if (offlineRoot != null) {
      CommentsFragment.hideView(offlineRoot);
    }
  }
}
