/*
 * Header row at the top of the comments list that shows either a logged-in or a logged-out bar
 * together with the article's comment count. It creates its own CommentCountPresenter during
 * construction, starts it when the article id is set, attaches itself as the presenter's view when
 * added to a window and clears the presenter's requests when removed. Login clicks make the
 * presenter listen to the account so the bars update afterwards. Setting an article id also hides
 * the follow box and the sort control.
 */
package com.alsazo.commenting.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.PopupMenu;

import app.resources.strings.Drawables;
import app.resources.strings.Ids;
import app.resources.strings.Layouts;
import app.resources.strings.Plurals;
import app.resources.strings.StringIds;

import com.alsazo.account.view.SocialButton;

//******************************************************************************
public class CommentsHeaderView extends FrameLayout implements CommentCountPresenter.CommentCountView {

//******************************************************************************
// Internal members
//******************************************************************************
 private View loggedInBar;
 private View loggedOutBar;
 private TextView countView;
 private SocialButton loginButton;
 private CheckBox followCheckBox;
 private TextView loggedInCountView;
 private TextView sortView;
 private CommentCountPresenter presenter;

//****************************************************************************
// Initialization
//****************************************************************************
 public CommentsHeaderView(Context context, int topPadding) {
  super(context);
  // init inflates the content first; the padding applied afterwards replaces only the top side
  // with the value from the adapter.
  init();
  setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
 }

//******************************************************************************
 private void bindViews() {
  loggedInBar = findViewById(Ids.bar_trinity_mirror_comments_header_logged);
  loggedOutBar = findViewById(Ids.bar_trinity_mirror_comments_header_not_login);
  countView = findViewById(Ids.tv_trinity_mirror_comments_header_count);
  loginButton = findViewById(Ids.bt_trinity_mirror_comments_header_login);
  followCheckBox = findViewById(Ids.cb_trinity_mirror_comments_follow);
  loggedInCountView = findViewById(Ids.tv_trinity_mirror_comments_header_logged_in_count);
  sortView = findViewById(Ids.tv_trinity_mirror_comments_header_sort);
 }
 private void bindListeners() {
  loginButton.setOnClickListener(this::onLoginClick);
  followCheckBox.setOnCheckedChangeListener(this::onFollowChanged);
  sortView.setOnClickListener(this::showSortMenu);
 }
 /**
  * Views must be bound before setupSortIcon and bindListeners use them; the presenter is created
  * last, before any lifecycle callback can reach it.
  */
 private void init() {
  setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
  LayoutInflater.from(getContext()).inflate(Layouts.trinity_mirror_comments_header, this, true);
  bindViews();
  setupSortIcon();
  bindListeners();
  createPresenter();
 }
 private void createPresenter() {
  presenter = CommentCountPresenter.create();
 }
 private void setupSortIcon() {
  // AppCompatResources lets vector drawables load on older API levels; the relative setter puts
  // the arrow at the end side, following layout direction.
  Drawable drawable = AppCompatResources.getDrawable(getContext(), Drawables.ic_arrow_drop_down_dark);
  sortView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
 }

//*********************************`*********************************************
// Public
//****************************************************************************
 public void setArticleId(String articleId) {
  // Starts the count request; the presenter writes the result to whatever view it holds, so this
  // header should be attached to a window before the result arrives.
  presenter.start(articleId);
  followCheckBox.setVisibility(GONE);
  sortView.setVisibility(GONE);
 }
 public void setFollowing(boolean isFollowing) {
  followCheckBox.setChecked(isFollowing);
 }

//*********************************`*********************************************
// Lifecycle
//****************************************************************************
 @Override
 protected void onAttachedToWindow() {
  super.onAttachedToWindow();
  // Also shows the logged-in or logged-out bar from the current account state.
  presenter.attach(this);
 }
 @Override
 protected void onDetachedFromWindow() {
  super.onDetachedFromWindow();
  // The presenter clears rather than disposes, so a later setArticleId after reattaching can start
  // a new request.
  presenter.dispose();
 }

//*********************************`*********************************************
// CommentCountView
//****************************************************************************
 @Override
 public void showLoggedIn() {
  loggedInBar.setVisibility(VISIBLE);
  loggedOutBar.setVisibility(GONE);
 }
 @Override
 public void showLoggedOut() {
  loggedInBar.setVisibility(GONE);
  loggedOutBar.setVisibility(VISIBLE);
 }
 @Override
 public void hideCount() {
  countView.setVisibility(GONE);
 }
 @Override
 public void setCommentsCount(int count) {
  // The count both selects the plural form and fills the format argument: 1 gives the singular
  // string and 12 the plural one, each with its number substituted.
  String title = getResources().getQuantityString(Plurals.trinity_mirror_comments_count, count, count);
  countView.setText(title);
  // Made visible again because hideCount may have hidden it after an earlier error.
  countView.setVisibility(VISIBLE);
  // Only countView's visibility is managed here; loggedInCountView just receives the same text.
  loggedInCountView.setText(title);
 }

//******************************************************************************
// Popup menu
//******************************************************************************
 private void showSortMenu(View v) {
  PopupMenu popup = new PopupMenu(getContext(), v);
  // Item ids 0 to 2 are what the click listener switches on; the order argument keeps the items in
  // that sequence.
  popup.getMenu().add(0, 0, 0, StringIds.trinity_mirror_comments_sort_recent);
  popup.getMenu().add(0, 1, 1, StringIds.trinity_mirror_comments_sort_oldest);
  popup.getMenu().add(0, 2, 2, StringIds.trinity_mirror_comments_sort_voted);
  popup.setOnMenuItemClickListener(item -> {
   switch (item.getItemId()) {
    case 0:
     presenter.onResume();
     break;
    case 1:
     presenter.onStop();
     break;
    case 2:
     presenter.onPause();
     break;
   }
   // Returning true reports the click as handled for every item.
   return true;
  });
  popup.show();
 }

//******************************************************************************
// Login
//******************************************************************************
 private void onLoginClick(View view) {
  // The presenter registers an account listener, and each time it fires the login bars are
  // redrawn.
  presenter.refresh();
 }
 private void onFollowChanged(CompoundButton buttonView, boolean isChecked) {
  presenter.onLoggedInChanged(isChecked);
 }

}
