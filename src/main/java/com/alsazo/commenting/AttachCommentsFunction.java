/*
 * Rx mapping function that ignores the list it receives and returns the CommentList given to its
 * constructor, so a stream that merged into that list emits the list itself.
 */
package com.alsazo.commenting;

import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.CommentList;

import io.reactivex.functions.Function;

import java.util.List;

public final class AttachCommentsFunction implements Function<List<Comment>, CommentList> {
    private final CommentList comments;

    public AttachCommentsFunction(CommentList comments) {
        this.comments = comments;
    }

    @Override
    public CommentList apply(List<Comment> comments1) throws Exception {
        return comments;
    }
}
