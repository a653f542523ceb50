/*
 * Implements CommentApi by handing each call to one of five Gigya request objects given to the
 * constructor, and returns their Observables of AccountResult unchanged. Counter lookups and
 * comment pages go to the counter and comments requests, posting goes to the post request, and
 * votes and flags go to their own requests.
 */
package com.alsazo.commenting.responses;

import com.alsazo.account.AccountResult;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.gigya.requests.GigyaRequestFlag;
import com.alsazo.commenting.gigya.requests.GigyaRequestGetComments;
import com.alsazo.commenting.gigya.requests.GigyaRequestGetCounter;
import com.alsazo.commenting.gigya.requests.GigyaRequestPostComment;
import com.alsazo.commenting.gigya.requests.GigyaRequestVote;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.CommentList;
import com.alsazo.commenting.model.CounterResponse;
import com.alsazo.commenting.model.FlagResponse;
import com.alsazo.commenting.model.VoteResponse;

import io.reactivex.Observable;

import java.util.Set;

public class CommentGateway implements CommentApi {
    private final GigyaRequestGetCounter counterRequest;
    private final GigyaRequestGetComments commentsRequest;
    private final GigyaRequestPostComment postRequest;
    private final GigyaRequestVote voteRequest;
    private final GigyaRequestFlag flagRequest;

    /**
     * Stores the requests as given, with no null checks, so a null request fails only when its
     * method is called.
     */
    public CommentGateway(GigyaRequestGetCounter counterRequest, GigyaRequestGetComments commentsRequest, GigyaRequestPostComment postRequest, GigyaRequestVote voteRequest, GigyaRequestFlag flagRequest) {
        this.counterRequest = counterRequest;
        this.commentsRequest = commentsRequest;
        this.postRequest = postRequest;
        this.voteRequest = voteRequest;
        this.flagRequest = flagRequest;
    }

    @Override
    public Observable<AccountResult<CounterResponse>> getCounters(Set<String> articleIds) {
        return counterRequest.getCommentsCounterFor(articleIds);
    }

    @Override
    public Observable<AccountResult<CommentList>> getComments(String articleId, String continuationToken) {
        // The continuation token is forwarded untouched; the gateway keeps no paging state of its
        // own.
        return commentsRequest.getCommentsFor(articleId, continuationToken);
    }

    @Override
    public Observable<AccountResult<Integer>> deleteComment(String userId, String commentId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void invalidate(String articleId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<AccountResult<Comment>> postComment(String articleId, String text, String parent) {
        // The request takes the parent id as its second argument and the text third, the reverse
        // of this method's order.
        return postRequest.postComment(articleId, parent, text);
    }

    @Override
    public Observable<AccountResult<VoteResponse>> voteComment(String commentId, String userId, int vote) {
        // The int vote becomes a string before sending: 1 gives "pos", 0 gives "none", and any
        // other value, such as -1, gives "neg".
        return voteRequest.vote(commentId, userId, VoteResponseMapper.voteToString(vote));
    }

    @Override
    public Observable<AccountResult<FlagResponse>> flagComment(String commentId, String userEmail) {
        return flagRequest.flag(commentId, userEmail);
    }
}
