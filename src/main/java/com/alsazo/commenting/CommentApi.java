/*
 * Contract for comment operations on an asset, each returning an Rx Observable of AccountResult.
 * getComments takes a parent id to select one list, getCounters takes a set of asset ids, and
 * invalidate marks an asset's cached comments for reloading. Both the in-memory and the remote
 * classes in this package implement it.
 */
package com.alsazo.commenting;

import com.alsazo.account.AccountResult;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.CommentList;
import com.alsazo.commenting.model.CounterResponse;
import com.alsazo.commenting.model.FlagResponse;
import com.alsazo.commenting.model.VoteResponse;

import io.reactivex.Observable;

import java.util.Set;

public interface CommentApi {
    void invalidate(String articleId);
    Observable<AccountResult<CommentList>> getComments(String assetId, String parentId);
    Observable<AccountResult<Comment>> postComment(String assetId, String parentId, String commentText);
    Observable<AccountResult<CounterResponse>> getCounters(Set<String> assetIds);
    Observable<AccountResult<VoteResponse>> voteComment(String commentId, String vote, int directionVote);
    Observable<AccountResult<FlagResponse>> flagComment(String commentId, String vote);
    Observable<AccountResult<Integer>> deleteComment(String assetId, String commentId);
}
