/*
 * Binds one comment into a CommentView whose presenter is made once per holder, from the shared
 * date formatter and text size provider and the list's actions subject.
 */
package com.alsazo.commenting.view.holder;

import com.alsazo.account.ServiceLocator;
import com.alsazo.commenting.view.CommentEvent;
import com.alsazo.commenting.view.CommentPresenter;
import com.alsazo.commenting.view.CommentUi;
import com.alsazo.commenting.view.CommentView;

import io.reactivex.subjects.PublishSubject;

/**
 * A comment row; its presenter sends the row's actions to the list's events subject.
 */
public class CommentItemViewHolder extends CommentViewHolder {
  private final CommentView commentView;

  public CommentItemViewHolder(CommentView commentView, PublishSubject<CommentEvent> actions) {
    super(commentView);
    this.commentView = commentView;
    // The presenter is created here, not in bind, so a recycled row keeps one presenter and one
    // link to actions while only its item changes.
    commentView.setPresenter(new CommentPresenter(commentView, ServiceLocator.getDateFormatter(),
        ServiceLocator.getTextSizeProvider(), actions));
  }

  @Override public void bind(CommentUi item) {
    commentView.bindItem(item);
  }
}
