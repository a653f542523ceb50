package com.alsazo.commenting.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables or disables the send button of the post dialog as the text changes.
 */
class CommentTextWatcher implements TextWatcher {
  private final PostCommentDialogActivity activity;

  CommentTextWatcher(PostCommentDialogActivity activity) {
    this.activity = activity;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override public void afterTextChanged(Editable s) {
    activity.updateSendButton();
  }
}
