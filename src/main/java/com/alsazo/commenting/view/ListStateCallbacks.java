package com.alsazo.commenting.view;

import c.d.a_2;

//******************************************************************************
class ListStateCallbacks implements a_2.a_3 {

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
 public void a() {
  owner.events.a(new LoadMoreEvent());
 }
 @Override
 public boolean b() {
  // Both checks go to the presenter, which tracks paging state.
  return owner.presenter.hasLoadedAllItems();
 }
 @Override
 public boolean isLoading() {
  return owner.presenter.isLoading();
 }
}
