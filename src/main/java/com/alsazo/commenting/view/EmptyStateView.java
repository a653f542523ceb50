/*
 * Empty-state panel for the comments screen, backed by a ViewStub that is inflated on the first
 * show only. Every show refreshes the message from the session's login state and tells the
 * listener whether the user is logged in or out. A logged-out user also sees an action button
 * whose clicks are published as ReloadEvents, which callers receive through observeClicks.
 */
package com.alsazo.commenting.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.resources.strings.Ids;
import app.resources.strings.StringIds;

import com.alsazo.account.ServiceLocator;
import com.alsazo.account.SessionChecker;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

//******************************************************************************
class EmptyStateView {

//******************************************************************************
// Listener
//******************************************************************************
 interface EmptyStateListener {
  void onLoggedIn();
  void onLoggedOut();
 }

//******************************************************************************
// Internal members
//******************************************************************************
 private final PublishSubject<ReloadEvent> clicks;
 private final SessionChecker session;
 private final EmptyStateListener listener;
 private final ViewStub viewStub;
 private final int topPadding;
 private View inflatedView;
 private View actionButton;
 private TextView messageView;

//****************************************************************************
// Initialization
//****************************************************************************
 EmptyStateView(ViewStub viewStub, PublishSubject<ReloadEvent> clicks, EmptyStateListener listener, SessionChecker session, int topPadding) {
  // create supplies a fresh subject and a session checker from ServiceLocator; this constructor
  // takes them directly.
  this.viewStub = viewStub;
  this.clicks = clicks;
  this.listener = listener;
  this.session = session;
  this.topPadding = topPadding;
 }

//******************************************************************************
 static EmptyStateView create(ViewStub viewStub, EmptyStateListener listener, int topPadding) {
  return new EmptyStateView(viewStub, PublishSubject.create(), listener, ServiceLocator.createSessionChecker(), topPadding);
 }

//******************************************************************************
 private void inflate() {
  // A ViewStub can be inflated only once, which is why show guards this call with the inflatedView
  // null check.
  inflatedView = viewStub.inflate();
  // Only the top padding is replaced, with the value given at creation.
  inflatedView.setPadding(inflatedView.getPaddingLeft(), topPadding, inflatedView.getPaddingRight(), inflatedView.getPaddingBottom());
  messageView = inflatedView.findViewById(Ids.tv_trinity_mirror_comments_empty_text_2);
  actionButton = inflatedView.findViewById(Ids.bt_trinity_mirror_comments_empty_get_started);
  actionButton.setOnClickListener(v -> clicks.onNext(new ReloadEvent()));
 }

//****************************************************************************
// Public
//****************************************************************************
 Observable<ReloadEvent> observeClicks() {
  // hide() wraps the subject so subscribers cannot cast it back and push events of their own.
  return clicks.hide();
 }
 /**
  * Needs inflate to have run, since it writes to messageView and actionButton; show keeps that
  * order.
  */
 void updateMessage() {
  int messageId;

  if (session.isLoggedIn()) {
   messageId = StringIds.trinity_mirror_comments_empty_message_2_logged_in;
   // The listener is notified on every refresh, not only when the login state actually changes.
   listener.onLoggedIn();
   actionButton.setVisibility(View.GONE);
  } else {
   messageId = StringIds.trinity_mirror_comments_empty_message_2_get_started;
   listener.onLoggedOut();
   actionButton.setVisibility(View.VISIBLE);
  }
  messageView.setText(messageId);
 }
 void show() {
  if (inflatedView == null)
   inflate();
  // Runs even when the panel is already visible, so repeated show calls keep the message in step
  // with the session.
  updateMessage();
  if (inflatedView.getVisibility() == View.VISIBLE)
   return;
  CommentsFragment.showView(inflatedView);
 }
 void hide() {
  // Does nothing if the stub was never inflated.
  if (inflatedView != null)
   CommentsFragment.hideView(inflatedView);
 }
}
