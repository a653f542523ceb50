/*
 * Fluent builder that collects the fields of a comment and creates a GigyaComment through its
 * package-private full constructor. Any field left unset keeps Java's default: null for
 * references, 0 for numbers and false for the moderator flag. There is no article id setter,
 * because the comment derives its article id from the stream id. The local vote state is never set
 * here, so each built comment starts without a local override.
 */
package com.alsazo.commenting.gigya.model;

import java.util.List;

public class GigyaCommentBuilder {
    private String id;
    private String parentId;
    private String streamId;
    private boolean moderator;
    private String commentText;
    private int likes;
    private int dislikes;
    private GigyaSender sender;
    private long timestamp;
    private List<GigyaComment> replies;
    private String status;
    /**
     * Plain int vote; the comment's constructor converts it to the server string form.
     */
    private int vote;

    /**
     * Each call creates a new comment, but every comment built from one builder shares the same
     * replies list reference.
     */
    public GigyaComment createGigyaComment() {
        return new GigyaComment(id, streamId, parentId, moderator, commentText,
                likes, dislikes, vote, sender, timestamp, status, replies);
    }

    public GigyaCommentBuilder setCommentText(String commentText) {
        this.commentText = commentText;
        return this;
    }

    public GigyaCommentBuilder setDislikes(int dislikes) {
        this.dislikes = dislikes;
        return this;
    }

    public GigyaCommentBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public GigyaCommentBuilder setLikes(int likes) {
        this.likes = likes;
        return this;
    }

    public GigyaCommentBuilder setModerator(boolean moderator) {
        this.moderator = moderator;
        return this;
    }

    public GigyaCommentBuilder setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public GigyaCommentBuilder setReplies(List<GigyaComment> replies) {
        this.replies = replies;
        return this;
    }

    public GigyaCommentBuilder setSender(GigyaSender sender) {
        this.sender = sender;
        return this;
    }

    public GigyaCommentBuilder setStatus(String status) {
        this.status = status;
        return this;
    }

    public GigyaCommentBuilder setStreamId(String streamId) {
        this.streamId = streamId;
        return this;
    }

    public GigyaCommentBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * The value goes through VoteResponseMapper when the comment is built, so it must be a value
     * that mapper accepts.
     */
    public GigyaCommentBuilder setVote(int vote) {
        this.vote = vote;
        return this;
    }
}
