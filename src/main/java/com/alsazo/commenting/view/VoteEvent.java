package com.alsazo.commenting.view;

/**
 * Asks to send a comment that failed again: the failed local copy (targetId) is deleted, then its
 * text is posted under the same parent.
 */
class VoteEvent extends CommentEvent {
  final String targetId;
  final String parentId;
  final String text;

  VoteEvent(String targetId, String parentId, String text) {
    this.targetId = targetId;
    this.parentId = parentId;
    this.text = text;
  }
}
