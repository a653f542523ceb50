/*
 * Loads the comment count for one article and pushes it, with the account's login state, into a
 * header view through the CommentCountView contract. start stores the id and subscribes to a
 * counter request that runs on one scheduler and delivers on another, keeping the subscription in
 * a shared CompositeDisposable. attach stores the view and picks the logged-in or logged-out bar.
 * The view must be attached before a counter result or error arrives, because both callbacks write
 * to it. dispose drops pending requests but leaves the presenter usable for another start.
 */
package com.alsazo.commenting.view;

import com.alsazo.account.AccountManager;
import com.alsazo.account.AccountResult;
import com.alsazo.account.AnalyticsTracker;
import com.alsazo.account.ServiceLocator;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.model.CounterInfo;
import com.alsazo.commenting.model.CounterResponse;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;

//******************************************************************************
// Presenter behind the comments header
//******************************************************************************
class CommentCountPresenter {

//******************************************************************************
// Contract
//******************************************************************************
 interface CommentCountView {
  /**
   * Called from attach, and again whenever the account listener set in refresh fires, to choose
   * which bar is visible.
   */
  void showLoggedIn();
  void showLoggedOut();
  /**
   * Called only when the counter request errors; a result that merely reports no success leaves
   * the view unchanged.
   */
  void hideCount();
  void setCommentsCount(int count);
 }

//******************************************************************************
// Internal members
//******************************************************************************
 private final CommentApi repository;
 private final AnalyticsTracker.ScreenTracker tracker;
 private final AccountManager account;
 private final Scheduler observeScheduler;
 private final Scheduler subscribeScheduler;
 private final CompositeDisposable disposables;
 private String commentId;
 private CommentCountView view;

//****************************************************************************
// Initialization
//****************************************************************************
 CommentCountPresenter(AccountManager account, AnalyticsTracker.ScreenTracker tracker, Scheduler observeScheduler, Scheduler subscribeScheduler) {
  this.account = account;
  // The comment API is taken from the account rather than passed in, so requests go through
  // whatever comment user that account provides.
  this.repository = account.getCommentUser();
  this.tracker = tracker;
  this.observeScheduler = observeScheduler;
  this.subscribeScheduler = subscribeScheduler;
  this.disposables = new CompositeDisposable();
 }
 public static CommentCountPresenter create() {
  // Production wiring observes results on the Android main thread and runs requests on the RxJava
  // io scheduler; the constructor takes both schedulers so others can be supplied instead.
  return new CommentCountPresenter(AccountManager.getInstance(), ServiceLocator.getAnalyticsTracker().getScreenTracker(), AndroidSchedulers.mainThread(), io.reactivex.schedulers.Schedulers.io());
 }
 public void start(String articleId) {
  this.commentId = articleId;
  loadCounter(articleId);
  onReady();
 }
 public void attach(CommentCountView view) {
  this.view = view;
  if (account.isLoggedIn())
   view.showLoggedIn();
  else
   view.showLoggedOut();
 }
 public void dispose() {
  // clear() disposes the pending counter request but, unlike dispose(), keeps the composite open,
  // so a later start can still add a subscription.
  disposables.clear();
 }

//****************************************************************************
// Discussion events
//****************************************************************************
 private void onReady() {

 }

//****************************************************************************
// Node loading
//****************************************************************************
 private void loadCounter(String nodeId) {
  // Requests a one-element id set; the subscription goes into disposables so dispose can cancel it
  // before it delivers.
  disposables.add(repository
   .getCounters(Collections.singleton(nodeId))
   .subscribeOn(subscribeScheduler)
   .observeOn(observeScheduler)
   .subscribe(result -> onCounterLoaded(nodeId, result), this::handleError));
 }
 private void onCounterLoaded(String nodeId, AccountResult<CounterResponse> result) {
  if (!result.isSuccess())
   return;
  // The response map is keyed by node id, so the id captured in loadCounter picks this article's
  // counter out of it.
  CounterInfo counter = result.getValue().getMappedCounter().get(nodeId);
  view.setCommentsCount(counter.getCommentCount());
 }
 private void handleError(Throwable throwable) {
  view.hideCount();
 }

//****************************************************************************
// Public
//****************************************************************************
 public void refresh() {
  // Each call replaces the account listener; when it fires, attach runs again with the current
  // view to refresh the login bars.
  account.setListener(result -> attach(view));
   tracker.trackClickWithIndex(commentId, 4);
 }
 public void onLoggedInChanged(boolean isLoggedIn) { }
 public void onResume() { }
 public void onPause() { }
 public void onStop() { }
}
