/*
 * Fluent builder for SqliteComment, used by CommentMapper to assemble a comment column by column
 * from a cursor row. Every setter returns the builder so calls can be chained, and build passes
 * all collected values to the package-private constructor in one step. Unset fields keep their
 * defaults: null references, zero numbers and a false moderator flag. A null replies list is later
 * replaced with an empty one by SqliteComment.getReplies.
 */
package com.alsazo.commenting.storage.sqlite;

import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.Sender;

import java.util.List;

public class SqliteCommentBuilder {
    private String articleId;
    private String commentText;
    private int dislikes;
    private String id;
    private int likes;
    private boolean moderator;
    private String parentId;
    private List<Comment> replies;
    private Sender sender;
    private String status;
    private long timestamp;
    private int vote;
    /**
     * Row id from the "_id" column; it stays 0 unless setRowId is called.
     */
    private long rowId;

    /**
     * Each call creates a new comment, but the replies list and sender are passed by reference
     * rather than copied.
     */
    public SqliteComment build() {
        return new SqliteComment(rowId, id, articleId, parentId, moderator, commentText, likes,
                dislikes, vote, sender, timestamp, status, replies);
    }

    public SqliteCommentBuilder setRowId(long rowId) {
        this.rowId = rowId;
        return this;
    }

    public SqliteCommentBuilder setCommentText(String commentText) {
        this.commentText = commentText;
        return this;
    }

    public SqliteCommentBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public SqliteCommentBuilder setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public SqliteCommentBuilder setStatus(String status) {
        this.status = status;
        return this;
    }

    public SqliteCommentBuilder setArticleId(String articleId) {
        this.articleId = articleId;
        return this;
    }

    public SqliteCommentBuilder setLikes(int likes) {
        this.likes = likes;
        return this;
    }

    /**
     * Stores the vote unchanged; unlike the server-side builder, no string conversion happens.
     */
    public SqliteCommentBuilder setVote(int vote) {
        this.vote = vote;
        return this;
    }

    public SqliteCommentBuilder setModerator(boolean moderator) {
        this.moderator = moderator;
        return this;
    }

    public SqliteCommentBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SqliteCommentBuilder setDislikes(int dislikes) {
        this.dislikes = dislikes;
        return this;
    }

    public SqliteCommentBuilder setSender(Sender sender) {
        this.sender = sender;
        return this;
    }

    /**
     * The list is used as given; CommentMapper passes a new empty list for each row.
     */
    public SqliteCommentBuilder setReplies(List<Comment> replies) {
        this.replies = replies;
        return this;
    }
}
