/*
 * Describes a comment for the view layer: author, text, timestamp, like and dislike counts, nested
 * replies, a moderator flag, a delivery status and mutators for the user's own vote.
 */
package com.alsazo.commenting.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface Comment
{
    String SENDING = "local_sending";
    String FAILED = "local_failed";
    String REJECTED = "rejected";
    String PENDING = "pending";
    String PUBLISHED = "published";

    /**
     * Status and Vote have source retention and no members, so they only mark which constants a
     * value should take and add no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Status
    {
    }

    @Vote
    int getVote();

    int VOTE_NONE = 0;
    int VOTE_POS = 1;
    int VOTE_NEG = -1;

    @Retention(RetentionPolicy.SOURCE)
    @interface Vote
    {
    }

    int getDislikes();

    int getLikes();

    List<Comment> getReplies();

    boolean isModerator();

    long getTimestamp();

    Sender getSender();

    String getCommentText();

    String getParentId();

    String getArticleId();

    void setLocalVote(@Vote int likeState);

    void clearLocalVote();

    @Status
    String getStatus();

    String getId();
}
