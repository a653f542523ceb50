/*
 * Carries the posted comment and a status code from a post-comment reply, handing the comment out
 * through the shared Comment type.
 */
package com.alsazo.commenting.gigya.model;

import com.alsazo.commenting.model.Comment;

public class GigyaPostCommentResponse {

    private GigyaComment comment;
    private int statusCode;

    public Comment getComment() {
        return comment;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
