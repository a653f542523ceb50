/*
 * Forwards empty-state login changes to the fragment's parentView, reading owner.parentView at
 * each call rather than caching it.
 */
package com.alsazo.commenting.view;

//******************************************************************************
class EmptyStateDelegate implements EmptyStateView.EmptyStateListener {

 final CommentsFragment owner;

 EmptyStateDelegate(CommentsFragment owner) {
  this.owner = owner;
 }

 @Override
 public void onLoggedIn() {
  owner.parentView.onLoggedIn();
 }
 @Override
 public void onLoggedOut() {
  owner.parentView.onLoggedOut();
 }
}
