/*
 * Represents one comment as parsed from a server reply and exposes it through the shared Comment
 * interface. Gson fills the serialized fields; the transient fields are skipped by Gson and hold
 * client-side state. The server vote is parsed once and cached in remoteVote. A vote set locally
 * through setLocalVote overrides it in getVote and shifts the like and dislike totals until
 * clearLocalVote is called. The article id is decoded from streamId on first use and then cached.
 */
package com.alsazo.commenting.gigya.model;

import com.google.gson.annotations.SerializedName;
import com.alsazo.commenting.gigya.requests.GigyaRequestGetComments;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.Sender;
import com.alsazo.commenting.responses.VoteResponseMapper;

import java.util.ArrayList;
import java.util.List;

public class GigyaComment implements Comment {
    @SerializedName("ID")
    private String id;

    @SerializedName("streamId")
    private String streamId;

    @SerializedName("parentID")
    private String parentId;

    @SerializedName("isModerator")
    private boolean moderator;

    @SerializedName("commentText")
    private String commentText;

    @SerializedName("posVotes")
    private int likes;

    @SerializedName("negVotes")
    private int dislikes;

    @SerializedName("vote")
    private String gigyaVote;

    @SerializedName("sender")
    private GigyaSender sender;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("status")
    private String status;

    @SerializedName("replies")
    private List<GigyaComment> replies;

    @SerializedName("highlightGroups")
    private List<String> highlightGroups;

    /**
     * Cache for the parsed server vote; it stays null until getVote, getLikes or getDislikes first
     * needs it.
     */
    private transient Integer remoteVote;
    /**
     * Vote the user cast on this device; null means no local override.
     */
    private transient Integer localVote;
    private transient String articleId;

    /**
     * Builds a bare comment holding only an id and replies; every other field keeps its default
     * (null, 0 or false).
     */
    public GigyaComment(String id, List<GigyaComment> replies) {
        this.id = id;
        this.replies = replies;
    }

    /**
     * Adjusts a server total for a pending local vote, where vote is the value this total counts
     * (1 for likes, -1 for dislikes). Example: likes=5, server vote 1, local vote -1. For likes
     * the local vote differs from the server vote and is not 1, but the server vote is 1, so the
     * result is 4. For dislikes=2 the same pair gives 3. With no local vote, or one equal to the
     * server vote, the total is returned as is.
     */
    private int getLocalVotesAgg(int serverVotesCount, int remoteVote, int vote) {
        int votesCount = serverVotesCount;

        if (localVote != null && localVote != remoteVote) {
            if (localVote == vote) {
                votesCount++;
            } else if (remoteVote == vote) {
                votesCount--;
            }
        }

        return votesCount;
    }

    /**
     * Parses gigyaVote only once, so later changes to that field would not be seen.
     */
    private int getRemoteVote() {
        if (remoteVote == null) {
            remoteVote = mapGigyaVote();
        }

        return remoteVote;
    }

    private int mapGigyaVote() {
        return VoteResponseMapper.parseVote(gigyaVote);
    }

    @Override
    public void clearLocalVote() {
        localVote = null;
    }

    /**
     * Matches any Comment implementation on id, article id, parent id, status and replies; the
     * replies comparison calls equals on each child in turn.
     */
    @Override
    public boolean equals(Object comment) {
        if (this == comment) {
            return true;
        }
        if (comment == null || !(comment instanceof Comment)) {
            return false;
        }
        Comment gigyaComment = (Comment) comment;
        return (id != null ? id.equals(gigyaComment.getId()) : gigyaComment.getId() == null)
                && (getArticleId() != null ? getArticleId().equals(gigyaComment.getArticleId())
                : gigyaComment.getArticleId() == null) && (parentId != null ? parentId
                .equals(gigyaComment.getParentId()) : gigyaComment.getParentId() == null) && (status != null ? status
                .equals(gigyaComment.getStatus()) : gigyaComment.getStatus() == null)
                && getReplies().equals(gigyaComment.getReplies());
    }

    @Override
    public String getArticleId() {
        // Decoded lazily from streamId and cached; if streamId is null the decode is tried again
        // on each call.
        if (articleId == null) {
            articleId = GigyaRequestGetComments.decodeStreamIdToArticleId(streamId);
        }

        return articleId;
    }

    @Override
    public String getCommentText() {
        return commentText;
    }

    @Override
    public int getDislikes() {
        return getLocalVotesAgg(dislikes, getRemoteVote(), -1);
    }

    public List<String> getHighlightGroups() {
        return highlightGroups;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getLikes() {
        return getLocalVotesAgg(likes, getRemoteVote(), 1);
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public List getReplies() {
        // Creates an empty list the first time, so callers and equals never see null.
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
        // A local vote takes precedence over the vote reported by the server.
        return localVote != null ? localVote : getRemoteVote();
    }

    @Override
    public int hashCode() {
        // Hashes id, streamId and parentId, which are fields that equals does not read directly.
        int result = (id != null ? id.hashCode() : 0);
        result = 31 * result + (streamId != null ? streamId.hashCode() : 0);
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isModerator() {
        // Any non-empty highlight group also counts as moderator status.
        return moderator || (highlightGroups != null && !highlightGroups.isEmpty());
    }

    @Override
    public void setLocalVote(int vote) {
        localVote = vote;
    }

    @Override
    public String toString() {
        return "GigyaComment{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * Used by GigyaCommentBuilder. The int vote is turned back into the server's string form, so
     * getVote parses it the same way it parses server data.
     */
    GigyaComment(String id, String streamId, String parentId, boolean moderator, String commentText,
                 int likes, int dislikes, int vote, GigyaSender sender, long timestamp, String status,
                 List<GigyaComment> replies) {
        this.id = id;
        this.streamId = streamId;
        this.parentId = parentId;
        this.moderator = moderator;
        this.commentText = commentText;
        this.likes = likes;
        this.dislikes = dislikes;
        this.gigyaVote = VoteResponseMapper.voteToString(vote);
        this.sender = sender;
        this.timestamp = timestamp;
        this.status = status;
        this.replies = replies;
    }
}
