/*
 * Renders one comment row (avatar, sender, timestamp, HTML text, badge, vote buttons with counts,
 * reply count and send-status controls) from a layout inflated into this ConstraintLayout. It is
 * the display side of a CommentPresenter: bindItem hands the item to the presenter, which calls
 * back into the display methods, and every click is forwarded to the presenter. setPresenter must
 * therefore run before bindItem or any click. Send status switches the row between a pending look,
 * with votes and options hidden and pending text color, and an approved look.
 */
package com.alsazo.commenting.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.resources.strings.Colors;
import app.resources.strings.Dimens;
import app.resources.strings.Drawables;
import app.resources.strings.Ids;
import app.resources.strings.Layouts;
import app.resources.strings.Plurals;
import app.resources.strings.StringIds;

import com.rbelchior.tmbutton.TMButton;

import com.alsazo.account.ServiceLocator;

//******************************************************************************
public class CommentView extends ConstraintLayout implements CommentPresenter.CommentDisplay {

//******************************************************************************
// Types
//******************************************************************************
 interface ExpandListener {
  void addReplyItem();
  void addReportItem();
 }

//****************************************************************************
// Fields
//****************************************************************************
 ImageView avatarView;
 TextView senderView;
 TextView timestampView;
 TextView textView;
 TextView moderatorView;
 TMButton likeButton;
 TextView likesCount;
 TMButton dislikeButton;
 TextView dislikesCount;
 View separator;
 TextView repliesCount;
 ImageView optionsButton;
 TextView retryView;
 TextView deleteView;
 /**
  * Created in initView with a callback that writes into repliesCount; showSending starts it and
  * the other status methods stop it.
  */
 SendingAnimator repliesCounter;
 /**
  * Set after construction through setPresenter; every click listener and bindItem dereference it.
  */
 CommentPresenter presenter;

//****************************************************************************
// Initialization
//****************************************************************************
 public CommentView(Context context) {
  this(context, null, 0);
 }
 public CommentView(Context context, AttributeSet attributeSet, int styleAttributeSet) {
  super(context, attributeSet, styleAttributeSet);
  initView();
 }

//****************************************************************************
// Initialization
//****************************************************************************
 private void setupTouchDelegate() {
  // Posted so the hit rects are read after layout; before layout the children report empty bounds
  // and the expanded areas would be wrong.
  post(() -> {
   TouchDelegateGroup touchDelegateGroup = new TouchDelegateGroup(this);
   touchDelegateGroup.addTouchDelegate(expandTouchArea(likeButton, getLikesExpandedFocusRect()));
   touchDelegateGroup.addTouchDelegate(expandTouchArea(dislikeButton, getDislikesExpandedFocusRect()));
   // A view holds a single touch delegate, so both expanded areas are combined in the group before
   // being set.
   setTouchDelegate(touchDelegateGroup);
  });
 }
 /**
  * Must run after the layout is inflated in initView, since findViewById searches this view's
  * children.
  */
 private void bindViews() {
  avatarView = findViewById(Ids.iv_trinity_mirror_comment_profile);
  senderView = findViewById(Ids.tv_trinity_mirror_comment_sender);
  timestampView = findViewById(Ids.tv_trinity_mirror_comment_timestamp);
  textView = findViewById(Ids.tv_trinity_mirror_comment_text);
  moderatorView = findViewById(Ids.tv_trinity_mirror_comment_moderator);
  likeButton = findViewById(Ids.iv_trinity_mirror_comment_like);
  likesCount = findViewById(Ids.tv_trinity_mirror_comment_likes);
  dislikeButton = findViewById(Ids.iv_trinity_mirror_comment_dislike);
  dislikesCount = findViewById(Ids.tv_trinity_mirror_comment_dislikes);
  separator = findViewById(Ids.trinity_mirror_vertical_separator);
  repliesCount = findViewById(Ids.tv_trinity_mirror_comment_replies_count);
  optionsButton = findViewById(Ids.iv_trinity_mirror_comment_options);
  retryView = findViewById(Ids.tv_trinity_mirror_comment_retry);
  deleteView = findViewById(Ids.tv_trinity_mirror_comment_delete);
 }
 private void hideActions() {
  hideView(likeButton);
  hideView(likesCount);
  hideView(separator);
  hideView(dislikeButton);
  hideView(dislikesCount);
 }
 private void bindListeners() {
  likeButton.setOnClickListener(v -> presenter.applyVote(likeButton.isChecked()));
  // Tapping a count behaves exactly like tapping its button, so the presenter sees one path for
  // both targets.
  likesCount.setOnClickListener(v -> likeButton.performClick());
  dislikeButton.setOnClickListener(v -> presenter.setVote(dislikeButton.isChecked()));
  dislikesCount.setOnClickListener(v -> dislikeButton.performClick());
  optionsButton.setOnClickListener(this::showOptionsMenu);
  retryView.setOnClickListener(v -> presenter.emitReply());
  deleteView.setOnClickListener(v -> presenter.emitDelete());
 }
 /**
  * Order matters: inflate before bindViews so the ids resolve, bindViews before bindListeners and
  * the touch delegate so the fields are set, and the replies counter before any status call can
  * use it.
  */
 private void initView() {
  setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
  setClipChildren(false);
  setClipToPadding(false);
  // Only the bottom padding is replaced, with the normal gap; the other three sides keep whatever
  // padding was already set.
  setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getResources().getDimensionPixelSize(Dimens.trinity_mirror_gap_normal));
  LayoutInflater.from(getContext()).inflate(Layouts.trinity_mirror_comment_view, this, true);
  bindViews();
  bindListeners();
  createRepliesCounter();
  setupTouchDelegate();
 }
 /**
  * Used by hideStatus to undo showPendingState: normal text color, vote controls and the options
  * button come back.
  */
 private void showApprovedState() {
  applyTextColor();
  showActions();
  showView(optionsButton);
 }
 private void showPendingState() {
  applyPendingTextColor();
  hideActions();
  hideView(optionsButton);
 }
 private void applyTextColor() {
  int color = ResourcesCompat.getColor(getResources(), Colors.trinity_mirror_comment_text_color, getContext().getTheme());
  textView.setTextColor(color);
 }
 private void applyPendingTextColor() {
  int color = ResourcesCompat.getColor(getResources(), Colors.trinity_mirror_comment_pending_text_color, getContext().getTheme());
  textView.setTextColor(color);
 }
 private void createRepliesCounter() {
  repliesCounter = new SendingAnimator(getResources(), charSequence -> repliesCount.setText(charSequence));
 }

//******************************************************************************
 private void showActions() {
  showView(likeButton);
  showView(likesCount);
  showView(separator);
  showView(dislikeButton);
  showView(dislikesCount);
 }

//******************************************************************************
 static void showView(View view) {
  view.setVisibility(VISIBLE);
 }
 static void setTextViewItalic(TextView view) {
  view.setTypeface(view.getTypeface(), Typeface.ITALIC);
 }
 static void setTextViewNormal(TextView view) {
  view.setTypeface(view.getTypeface(), Typeface.NORMAL);
 }
 /**
  * Grows the dislike target by the small gap on the left and the normal gap on the other three
  * sides, while the like target grows by the normal gap on all four.
  */
 private Rect getDislikesExpandedFocusRect() {
  int normal = getResources().getDimensionPixelSize(Dimens.trinity_mirror_gap_normal);
  int small = getResources().getDimensionPixelSize(Dimens.trinity_mirror_gap_small);
  return new Rect(small, normal, normal, normal);
 }
 /**
  * The delta Rect holds per-side growth, not coordinates: left and top are subtracted, right and
  * bottom added. Example: a hit rect (100,20)-(140,60) with every delta 8 becomes
  * (92,12)-(148,68).
  */
 private static TouchDelegate expandTouchArea(View child, Rect delta) {
  Rect bounds = new Rect();
  child.getHitRect(bounds);
  bounds.right += delta.right;
  bounds.bottom += delta.bottom;
  bounds.left -= delta.left;
  bounds.top -= delta.top;
  return new TouchDelegate(bounds, child);
 }
 private Rect getLikesExpandedFocusRect() {
  int normal = getResources().getDimensionPixelSize(Dimens.trinity_mirror_gap_normal);
  return new Rect(normal, normal, normal, normal);
 }

//******************************************************************************
 private void showOptionsMenu(View view) {
  // The presenter fills the menu through CommentMenuBuilder; the switch below matches item ids 0,
  // 1 and 2.
  PopupMenu popupMenu = new PopupMenu(getContext(), view);
  presenter.showMenu(new CommentMenuBuilder(this, popupMenu));
  popupMenu.setOnMenuItemClickListener(item -> {
   switch(item.getItemId()) {
    case 0:
     presenter.emitLike();
     break;
    case 1:
     presenter.notImplemented();
     // notImplemented() never returns
     throw null;
    case 2:
     presenter.emitReport();
     break;
   }
   // Returning true marks every click as handled, including ids the switch does not match.
   return true;
  });
  popupMenu.show();
 }

//****************************************************************************
// Public
//****************************************************************************
 public void bindItem(CommentUi item) {
  presenter.bind(item);
 }
 public void setPresenter(CommentPresenter presenter) { this.presenter = presenter; }

//******************************************************************************
 @Override
 public void loadAvatar(String url) {
  // TextUtils.isEmpty covers both null and empty urls, which get the bundled avatar; otherwise the
  // loader receives the same drawable along with the url.
  if (TextUtils.isEmpty(url))
   avatarView.setImageResource(Drawables.ic_comments_avatar);
  else
   ServiceLocator.getImageLoader().loadImage(url, Drawables.ic_comments_avatar, avatarView);
 }

//******************************************************************************
 @Override
 public void setName(String name) {
  senderView.setText(name);
 }

//******************************************************************************
 @Override
 public void showCommentText(String commentText, float fontSize) {
  // Uses the two-argument fromHtml with FROM_HTML_MODE_LEGACY on API 24 and later; older releases
  // only offer the one-argument form.
  Spanned value = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(commentText, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(commentText);
  // The size is in scaled pixels, so it follows the user's system text-size setting.
  textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
  textView.setText(value);
 }

//******************************************************************************
 @Override
 public void setTimeText(String timeText) {
  timestampView.setText(timeText);
 }

//******************************************************************************
 @Override
 public void showModeratorBadge() {
  showView(moderatorView);
 }
 @Override
 public void hideModeratorBadge() {
  hideView(moderatorView);
 }

//******************************************************************************
 @Override
 public void showUpVote() {
  likeButton.a(true, false);
  dislikeButton.a(false, false);
 }
 @Override
 public void showDownVote() {
  likeButton.a(false, false);
  dislikeButton.a(true, false);
 }
 @Override
 public void showNoVote() {
  likeButton.a(false, false);
  dislikeButton.a(false, false);
 }

//******************************************************************************
 @Override
 public void setLikes(int totalVotes) {
  likesCount.setText(String.valueOf(totalVotes));
 }
 @Override
 public void setDislikes(int totalVotes) {
  dislikesCount.setText(String.valueOf(totalVotes));
 }

//******************************************************************************
 @Override
 public void setNestingLevel(int nestingLevel) {
  // Indentation grows linearly and level 0 is already indented by one unit: with a 16px unit,
  // level 0 gives 16px and level 2 gives 48px.
  int margin = (nestingLevel+1) * getResources().getDimensionPixelSize(Dimens.trinity_mirror_comment_nesting_level);
  setLeftMargin(avatarView, margin);
  setLeftMargin(textView, margin);
  setLeftMargin(likeButton, margin);
 }
 private static void setLeftMargin(View view, int left) {
  // The cast only holds for views whose parent is a ConstraintLayout.
  ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
  params.leftMargin = left;
  view.setLayoutParams(params);
 }

//******************************************************************************
 @Override
 public void setBackgroundShade(boolean isOddItem) {
  // Odd items get the plain background and even items the shaded one, giving alternating rows.
  int backgroundColorResourceId = isOddItem? Colors.trinity_mirror_comment_bg : Colors.trinity_mirror_comment_shaded_bg;
  int backgroundColor = ResourcesCompat.getColor(getResources(), backgroundColorResourceId, getContext().getTheme());
  setBackgroundColor(backgroundColor);
 }

//******************************************************************************
 @Override
 public void hideReplies() {
  hideView(repliesCount);
 }
 @Override
 public void setReplyCount(int replies) {
  showView(repliesCount);
  // Resets the italic style that showSending applies to this same view.
  setTextViewNormal(repliesCount);
  // The quantity text is chosen by the count and prefixed with the number: with 3 replies the text
  // is "3 " followed by the resources' form for 3.
  repliesCount.setText(replies + " " + getResources().getQuantityText(Plurals.trinity_mirror_replies_count, replies));
 }

//******************************************************************************
 @Override
 public void showSending() {
  // The sending state reuses repliesCount for an italic send label, after which the animator
  // writes into it through its callback.
  showPendingState();
  hideView(retryView);
  hideView(deleteView);
  showView(repliesCount);
  setTextViewItalic(repliesCount);
  repliesCount.setText(StringIds.trinity_mirror_send);
  repliesCounter.start();
 }
 @Override
 public void showSendFailed() {
  // A failed send hides the reply label and offers retry and delete instead, while the row stays
  // in the pending look.
  showPendingState();
  hideView(repliesCount);
  showView(retryView);
  showView(deleteView);
  repliesCounter.stop();
 }
 @Override
 public void hideStatus() {
  // Approved look: votes and options return, and the reply count and both status actions are
  // hidden.
  showApprovedState();
  hideView(repliesCount);
  hideView(retryView);
  hideView(deleteView);
  repliesCounter.stop();
 }

//******************************************************************************
 static void hideView(View view) {
  // GONE rather than INVISIBLE, so hidden children take no space in the constraint layout.
  view.setVisibility(View.GONE);
 }
}
