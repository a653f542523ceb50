/*
 * Feeds a RecyclerView with a header row followed by comment rows. After setItems, position 0
 * holds a HeaderCommentUi and later positions are comments whose status selects either a full
 * CommentView holder, wired to the shared action subject, or a layout for disabled comments.
 * Updates locate a comment by equality of its underlying comment and notify only that row, while
 * the header can be refreshed on its own.
 */
package com.alsazo.commenting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.strings.Layouts;

import com.alsazo.commenting.view.holder.CommentItemViewHolder;
import com.alsazo.commenting.view.holder.CommentViewHolder;
import com.alsazo.commenting.view.holder.DisabledViewHolder;
import com.alsazo.commenting.view.holder.HeaderViewHolder;

import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;

//******************************************************************************
public class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> {

//******************************************************************************
// Internal members
//******************************************************************************
 private static final int VIEW_TYPE_HEADER = 0;
 private static final int VIEW_TYPE_COMMENT = 1;
 private static final int VIEW_TYPE_DISABLED = 2;

 /**
  * Passed into the header row so it can load this article's comment count.
  */
 private final String articleId;
 /**
  * Shared with every full comment holder, which publish their row actions into it.
  */
 private final PublishSubject<CommentEvent> actionSubject;
 private final int topPadding;

 /**
  * Must be mutable once set: setItems inserts into it and appendItems adds to it. The initial
  * empty list accepts no additions, so setItems has to be called before appendItems is given any
  * items.
  */
 private List<CommentUi> items;

//****************************************************************************
// Initialization
//****************************************************************************
 public CommentsAdapter(String articleId, PublishSubject<CommentEvent> actionSubject, int topPadding) {
  this.articleId = articleId;
  this.actionSubject = actionSubject;
  this.topPadding = topPadding;
  this.items = Collections.emptyList();
 }
 private CommentUi getItem(int position) {
  return items.get(position);
 }

//******************************************************************************
// Modify list
//****************************************************************************
 public void appendItems(List<CommentUi> newItems) {
  // New items land after the current last index: with a header and 10 comments (size 11), 5
  // appended items are reported as inserted at positions 11 to 15.
  int positionStart = items.size();
  items.addAll(newItems);
  notifyItemRangeInserted(positionStart, newItems.size());
 }
 public void setItems(List<CommentUi> items) {
  this.items = items;
  // The header is inserted into the caller's own list, so that list changes too and grows by one.
  this.items.add(0, new HeaderCommentUi(articleId));
  notifyDataSetChanged();
 }
 public void updateItem(CommentUi commentUi) {
  int indexOfItem = indexOfItem(commentUi);
  if (indexOfItem >= 0)
   notifyItemChanged(indexOfItem);
 }
 public void refreshHeader() {
  // Position 0 is the header row.
  notifyItemChanged(0);
 }
 int indexOfItem(CommentUi commentUi) {
  int itemCount = getItemCount();
  // Starts at 1 to skip the header, whose comment is not compared; the first equal comment wins,
  // and no match returns -1.
  for (int index = 1; index < itemCount; index++) {
   CommentUi item = getItem(index);
   if (item.getComment().equals(commentUi.getComment()))
    return index;
  }
  return -1;
 }

//****************************************************************************
// ViewHolder
//****************************************************************************
 @Override
 public int getItemCount() {
  return items.size();
 }
 @Override
 public int getItemViewType(int position) {
  // Position 0 is the header whatever the list holds there.
  if (position == 0)
   return VIEW_TYPE_HEADER;
  final CommentUi ui = getItem(position);
  final String status = ui.getComment().getStatus();
  // Status matching is exact and case-sensitive; any status other than pending or rejected renders
  // as a full comment.
  switch (status) {
   case "pending":
   case "rejected":
    return VIEW_TYPE_DISABLED;
   default:
    return VIEW_TYPE_COMMENT;
  }
 }

//******************************************************************************
// ViewHolder
//******************************************************************************
 @Override
 public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  Context context = parent.getContext();
  if (viewType == VIEW_TYPE_HEADER) {
   CommentsHeaderView headerView = new CommentsHeaderView(context, topPadding);
   return new HeaderViewHolder(headerView);
  }
  if (viewType == VIEW_TYPE_COMMENT) {
   CommentView commentView = new CommentView(context);
   return new CommentItemViewHolder(commentView, actionSubject);
  }
  // Every remaining type, that is VIEW_TYPE_DISABLED, inflates the disabled layout without
  // attaching it, since RecyclerView attaches holder views itself.
  View disabledView = LayoutInflater.from(context).inflate(Layouts.trinity_mirror_comment_disabled, parent, false);
  return new DisabledViewHolder(disabledView);
 }

//******************************************************************************
// Bind view holder
//******************************************************************************
 @Override
 public void onBindViewHolder(CommentViewHolder holder, int position) {
  // Every holder type receives the CommentUi at its position; the header holder gets the
  // HeaderCommentUi.
  holder.bind(items.get(position));
 }

}
