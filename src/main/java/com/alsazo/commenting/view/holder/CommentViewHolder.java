package com.alsazo.commenting.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.commenting.view.CommentUi;

/**
 * A row of the comment list: the header, a comment or a disabled (pending or rejected) comment.
 */
public abstract class CommentViewHolder extends RecyclerView.ViewHolder {
  protected CommentViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bind(CommentUi item);
}
