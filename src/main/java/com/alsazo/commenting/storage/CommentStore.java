/*
 * Persistence contract for comments in which every operation returns an Observable producing the
 * result of that one operation.
 */
package com.alsazo.commenting.storage;

import com.alsazo.commenting.model.Comment;

import io.reactivex.Observable;

import java.util.List;

public interface CommentStore {
    Observable<Long> save(Comment comment);

    Observable<Integer> updateStatus(String commentId, String newStatus);

    Observable<List<Comment>> getComments(String senderId, String articleId);

    Observable<Integer> delete(String commentId);
}
