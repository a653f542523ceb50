/*
 * Casts a vote on one comment via comments.vote, passing the vote string through unchanged, and
 * maps the reply into a VoteResponse result.
 */
package com.alsazo.commenting.gigya.requests;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.AccountResult;
import com.alsazo.commenting.responses.VoteResponseMapper;
import com.alsazo.commenting.model.VoteResponse;

import io.reactivex.Observable;

public class GigyaRequestVote extends GigyaRequest {

    private final VoteResponseMapper voteMapper;

    public GigyaRequestVote(GSAPI gsapi, VoteResponseMapper voteMapper) {
        super(gsapi);
        this.voteMapper = voteMapper;
    }

    private GSObject createParams(String articleId, String commentId, String vote) {
        GSObject params = new GSObject();
        params.put("categoryID", "News");
        params.put("streamID", encodeArticleIdToStreamId(articleId));
        params.put("commentID", commentId);
        // The vote value goes to the service exactly as given, with no check here, so callers must
        // supply a value the service accepts.
        params.put("vote", vote);
        return params;
    }

    /**
     * As with the other requests, each subscription sends the vote again.
     */
    public Observable<AccountResult<VoteResponse>> vote(String articleId, String commentId, String vote) {
        return sendRequest("comments.vote", createParams(articleId, commentId, vote))
            .map(voteMapper);
    }
}
