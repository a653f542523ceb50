/*
 * Holds one page of an article's comment stream, read by Gson from the comments reply and exposed
 * through the CommentList interface. Gson fills next, hasMore, comments and streamInfo from the
 * JSON keys of the same names. pageId has no annotation and is written afterwards through
 * setPageId, which GigyaRequestGetComments calls with the page token it requested. Equality and
 * hash code use the four parsed fields and leave pageId out.
 */
package com.alsazo.commenting.gigya.model;

import com.google.gson.annotations.SerializedName;
import com.alsazo.commenting.model.CommentList;
import com.alsazo.commenting.model.CounterInfo;

import java.util.List;

public class GigyaGetCommentsResponse implements CommentList {

    /**
     * The page token this response was requested with; because equals and hashCode skip it, two
     * pages with the same content but different pageId compare equal.
     */
    private String pageId;

    @SerializedName("next")
    private String next;

    @SerializedName("hasMore")
    private Boolean hasMore;

    @SerializedName("comments")
    private List<GigyaComment> comments;

    @SerializedName("streamInfo")
    private GigyaCounterInfo counterInfo;

    public GigyaGetCommentsResponse(String pageId, String next, Boolean hasMore, List<GigyaComment> comments,
        GigyaCounterInfo counterInfo) {
        this.pageId = pageId;
        this.next = next;
        this.hasMore = hasMore;
        this.comments = comments;
        this.counterInfo = counterInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes instead of using instanceof, so a subclass instance is never
        // equal to this one.
        if (o == null || GigyaGetCommentsResponse.class != o.getClass()) return false;

        GigyaGetCommentsResponse response = (GigyaGetCommentsResponse) o;

        if (next != null ? !next.equals(response.next) : response.next != null) return false;
        if (hasMore != null ? !hasMore.equals(response.hasMore) : response.hasMore != null) return false;
        if (comments != null ? !comments.equals(response.comments) : response.comments != null) return false;
        return counterInfo != null ? counterInfo.equals(response.counterInfo) : response.counterInfo == null;
    }

    @Override
    public int hashCode() {
        int result = next != null ? next.hashCode() : 0;
        result = 31 * result + (hasMore != null ? hasMore.hashCode() : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (counterInfo != null ? counterInfo.hashCode() : 0);
        return result;
    }

    @Override
    public List getComments() {
        return comments;
    }

    @Override
    public CounterInfo getCounterInfo() {
        return counterInfo;
    }

    @Override
    public String getNextPageId() {
        return next;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public boolean hasMore() {
        // Unboxes the Boolean, so a reply whose JSON lacks hasMore leaves the field null and this
        // call throws NullPointerException.
        return hasMore;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
