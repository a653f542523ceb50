/*
 * Comment read back from the local database, holding the values of one table row. Votes here are
 * the stored vote column. setLocalVote and clearLocalVote have no effect, so getVote, getLikes and
 * getDislikes always return the stored values. Equality follows the same rules as GigyaComment, so
 * a stored comment can match a server comment with the same identity fields.
 */
package com.alsazo.commenting.storage.sqlite;

import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.Sender;

import java.util.ArrayList;
import java.util.List;

public class SqliteComment implements Comment {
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
     * SQLite row id, taken from the "_id" column when the row is read.
     */
    private long rowId;

    /**
     * Package-private; comments are made through SqliteCommentBuilder.
     */
    SqliteComment(long rowId, String id, String articleId, String parentId, boolean moderator, String commentText,
                  int likes, int dislikes, int vote, Sender sender, long timestamp, String status,
                  List<Comment> replies) {
        this.rowId = rowId;
        this.id = id;
        this.articleId = articleId;
        this.parentId = parentId;
        this.moderator = moderator;
        this.commentText = commentText;
        this.likes = likes;
        this.dislikes = dislikes;
        this.vote = vote;
        this.sender = sender;
        this.timestamp = timestamp;
        this.status = status;
        this.replies = replies;
    }

    /**
     * Does nothing; this type keeps no local vote separate from the stored one.
     */
    @Override
    public void clearLocalVote() {

    }

    @Override
    public boolean equals(Object comment) {
        if (this == comment) {
            return true;
        }
        if (comment == null || !(comment instanceof Comment)) {
            return false;
        }
        Comment sqliteComment = (Comment) comment;
        return (id != null ? id.equals(sqliteComment.getId()) : sqliteComment.getId() == null)
                && (articleId != null ? articleId.equals(sqliteComment.getArticleId())
                : sqliteComment.getArticleId() == null) && (parentId != null ? parentId
                .equals(sqliteComment.getParentId()) : sqliteComment.getParentId() == null) && (status != null ? status
                .equals(sqliteComment.getStatus()) : sqliteComment.getStatus() == null)
                && getReplies().equals(sqliteComment.getReplies());
    }

    @Override
    public String getArticleId() {
        return articleId;
    }

    @Override
    public String getCommentText() {
        return commentText;
    }

    @Override
    public int getDislikes() {
        return dislikes;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getLikes() {
        return likes;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public List<Comment> getReplies() {
        // Creates an empty list on first access when none was supplied, so equals and callers
        // never get null.
        if (replies == null) {
            replies = new ArrayList<>();
        }

        return replies;
    }

    @Override
    public Sender getSender() {
        return sender;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getVote() {
        return vote;
    }

    @Override
    public int hashCode() {
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (articleId != null ? articleId.hashCode() : 0);
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);

        return result;
    }

    @Override
    public boolean isModerator() {
        return moderator;
    }

    @Override
    public void setLocalVote(int vote) {

    }

    @Override
    public String toString() {
        return "SqliteComment{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
