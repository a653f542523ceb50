/*
 * Adapts the Paginate library's callbacks to the comments fragment: reaching the end of the list
 * pushes a LoadMoreEvent into the fragment's event stream, while the end-of-data and loading
 * checks read the fragment's presenter.
 */
package com.alsazo.commenting.view;

import com.paginate.Paginate;

//******************************************************************************
class ListStateCallbacks implements Paginate.Callbacks {

//******************************************************************************
// Internal members
//******************************************************************************
 final CommentsFragment owner;

//******************************************************************************
 ListStateCallbacks(CommentsFragment owner) {
  this.owner = owner;
 }

//******************************************************************************
 @Override
 public void onLoadMore() {
  owner.events.onNext(new LoadMoreEvent());
 }
 @Override
 public boolean hasLoadedAllItems() {
  // Inverted because the presenter reports whether more pages remain, while Paginate asks whether
  // everything has loaded.
  return !owner.presenter.hasMorePages();
 }
 @Override
 public boolean isLoading() {
  return owner.presenter.isLoading();
 }
}
