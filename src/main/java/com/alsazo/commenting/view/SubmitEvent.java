package com.alsazo.commenting.view;

import com.alsazo.commenting.responses.VoteResponseMapper;

/**
 * A vote the user set on a comment (Comment.VOTE_POS, VOTE_NEG or VOTE_NONE); text is the vote
 * as the server names it.
 */
class SubmitEvent extends CommentEvent {
  final CommentUi comment;
  final int vote;
  final String text;

  SubmitEvent(CommentUi comment, int vote) {
    this.comment = comment;
    this.vote = vote;
    this.text = VoteResponseMapper.voteToString(vote);
  }

  String getCommentId() {
    return comment.getComment().getId();
  }
}
