/*
 * Flags one comment on an article's stream: it builds the parameters, sends comments.flagComment
 * through the base class and turns the reply into an AccountResult with the injected mapper.
 */
package com.alsazo.commenting.gigya.requests;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.AccountResult;
import com.alsazo.commenting.responses.FlagResponseMapper;
import com.alsazo.commenting.model.FlagResponse;

import io.reactivex.Observable;

public class GigyaRequestFlag extends GigyaRequest {

    private final FlagResponseMapper flagCommentMapper;

    public GigyaRequestFlag(GSAPI gsapi, FlagResponseMapper flagMapper) {
        super(gsapi);
        this.flagCommentMapper = flagMapper;
    }

    private GSObject createParams(String articleId, String commentId) {
        GSObject params = new GSObject();
        // Each request class here uses the fixed category News.
        params.put("categoryID", "News");
        // Callers pass a plain article id; the prefix is added here, so an id that is already
        // encoded would get the prefix twice.
        params.put("streamID", encodeArticleIdToStreamId(articleId));
        params.put("commentID", commentId);
        return params;
    }

    public Observable<AccountResult<FlagResponse>> flag(String articleId, String commentId) {
        return sendRequest("comments.flagComment", createParams(articleId, commentId))
            .map(flagCommentMapper);
    }
}
