/*
 * Merges comments saved locally for the current user into a freshly loaded CommentList. The user
 * id comes from the registration session and the stored comments come from the store provider.
 * Each stored comment is placed as a reply under its parent or, for top-level loads, into the main
 * list. The list is changed in place and then emitted.
 */
package com.alsazo.commenting;

import com.alsazo.account.RegistrationDetailsStore;
import com.alsazo.account.AccountResult;
import com.alsazo.account.UserInfo;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.CommentList;
import com.alsazo.commenting.storage.CommentStoreProvider;

import io.reactivex.Observable;

import java.util.List;

public class CommentLoader {
    private CommentStoreProvider store;
    private RegistrationDetailsStore session;

    public CommentLoader(final CommentStoreProvider store, final RegistrationDetailsStore session) {
        this.store = store;
        this.session = session;
    }

    private Observable<CommentList> mergeComments(final String assetId, final CommentList comments,
                                                  final List<Comment> localComments) {
        // toList waits for every merge before AttachCommentsFunction emits the changed list, and
        // an empty stored list still emits it.
        return Observable.fromIterable(localComments).doOnNext(comment -> {
            mergeComment(assetId, comments, comment);
        }).toList().map(new AttachCommentsFunction(comments)).toObservable();
    }

    /**
     * Stored comments are fetched by asset id but merged with parentId as the top-level key. If
     * the store emits nothing, the unchanged list is returned.
     */
    public Observable<CommentList> loadComments(final String assetId, final String parentId,
                                                final CommentList comments) {
        final Observable<CommentList> storedComments = loadStoredComments(assetId).flatMap((List<Comment> comments1) -> {
            return mergeComments(parentId, comments, comments1);
        });
        return storedComments.switchIfEmpty(Observable.just(comments));
    }

    private Observable<List<Comment>> loadStoredComments(final String parentId) {
        return currentUserId().flatMap((userId) -> {
            return store.getStore().getComments(userId, parentId);
        });
    }

    /**
     * When a parent is found, the comment becomes a reply. Otherwise it goes into the main list
     * only when the key is empty, where it replaces a comment with the same id or is inserted
     * first. Comments that fit neither case are dropped.
     */
    private void mergeComment(final String assetId, final CommentList comments, final Comment comment) {
        final List<Comment> commentsList = comments.getComments();
        final Comment parent = Converters.findComment(commentsList, comment.getParentId());

        if(parent != null) {
            mergeReply(parent, comment);
        }
        else if(isTopLevel(assetId)) {
            final int oldIndex = indexOfComment(commentsList, comment.getId());

            if(oldIndex >= 0) {
                commentsList.set(oldIndex, comment);
            }
            else {
                commentsList.add(0, comment);
            }
        }
    }

    private int indexOfComment(List<Comment> commentList, String commentId) {
        final int len = commentList.size();

        for(int i = 0; i < len; ++i) {
            if(commentId.equals(commentList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A reply with a known id replaces the old one in place; a new reply is appended at the end.
     */
    private void mergeReply(final Comment parent, final Comment comment) {
        final List<Comment> replyList = parent.getReplies();
        final int oldIndex = indexOfComment(replyList, comment.getId());

        if(oldIndex >=0 ) {
            replyList.set(oldIndex, comment);
        }
        else {
            replyList.add(comment);
        }
    }

    private boolean isTopLevel(final String assetId) {
        return assetId.equals("");
    }

    private Observable<AccountResult<UserInfo>> currentUser() {
        return Observable.fromCallable(session::getResults);
    }

    private Observable<String> currentUserId() {
        return currentUser().map(this::extractUserId);
    }

    /**
     * A failed session result maps to an empty user id instead of an error.
     */
    private String extractUserId(final AccountResult<UserInfo> result) {
        return (result.isSuccess())? result.getValue().getUid(): "";
    }
}
