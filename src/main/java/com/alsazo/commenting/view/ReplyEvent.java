package com.alsazo.commenting.view;

/**
 * Asks to write a reply to a comment.
 */
class ReplyEvent extends CommentEvent {
  final String commentId;

  ReplyEvent(String commentId) {
    this.commentId = commentId;
  }
}
