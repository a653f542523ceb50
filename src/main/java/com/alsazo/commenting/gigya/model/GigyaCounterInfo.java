/*
 * Gson target for a stream's counter entry, holding its approved comment count and status. It
 * exposes these through the CounterInfo interface. Equality and hashing cover the count, the
 * status and the stream id.
 */
package com.alsazo.commenting.gigya.model;

import com.google.gson.annotations.SerializedName;
import com.alsazo.commenting.gigya.requests.GigyaRequestGetCounter;
import com.alsazo.commenting.model.CounterInfo;

public class GigyaCounterInfo implements CounterInfo {
    @SerializedName("streamID")
    private String streamId;

    @SerializedName("approvedCommentCount")
    private int commentCount;

    @SerializedName("status")
    private String status;

    public GigyaCounterInfo(int commentCount, String status, String streamId) {
        this.commentCount = commentCount;
        this.status = status;
        this.streamId = streamId;
    }

    /**
     * Only an object of exactly this class can be equal; subclasses and other CounterInfo
     * implementations are not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || GigyaCounterInfo.class != obj.getClass()) {
            return false;
        }
        GigyaCounterInfo info = (GigyaCounterInfo) obj;
        return commentCount == info.commentCount
                && status.equals(info.status)
                && (streamId != null ? streamId.equals(info.streamId) : info.streamId == null);
    }

    /**
     * Decodes the stream id on every call; nothing is cached here.
     */
    @Override
    public String getArticleId() {
        return GigyaRequestGetCounter.decodeStreamIdToArticleId(streamId);
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Mixes the count, the status and the stream id with the multiplier 31.
        int h = commentCount;
        h = h * 31 + status.hashCode();
        h = 31 * h + (streamId != null ? streamId.hashCode() : 0);

        return h;
    }

    @Override
    public String toString() {
        return "GigyaCounterInfo{" +
                "commentCount=" + commentCount +
                ", status='" + status + '\'' +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}
