package com.alsazo.commenting.view;

/**
 * Asks to report a comment.
 */
class FlagEvent extends CommentEvent {
  final String commentId;

  FlagEvent(String commentId) {
    this.commentId = commentId;
  }
}
