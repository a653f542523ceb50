/*
 * Loads one page of comments for an article. It first takes login results from the account manager
 * and turns each into the user's UID, empty when not logged in. It then builds the request
 * parameters with that UID and sends comments.getComments. The mapped result is stamped with the
 * requested page id, so the CommentList can report which page it holds.
 */
package com.alsazo.commenting.gigya.requests;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.UserInfo;
import com.alsazo.account.AccountResult;
import com.alsazo.account.AccountManager;
import com.alsazo.commenting.responses.CommentsResponseMapper;
import com.alsazo.commenting.gigya.model.GigyaGetCommentsResponse;
import com.alsazo.commenting.model.CommentList;

import io.reactivex.Observable;

public class GigyaRequestGetComments extends GigyaRequest {

    private final AccountManager alsaZoAccount;
    private final CommentsResponseMapper commentsMapper;

    public GigyaRequestGetComments(GSAPI gsapi, CommentsResponseMapper commentsResponseMapper,
        AccountManager alsaZoAccount) {
        super(gsapi);
        this.commentsMapper = commentsResponseMapper;
        this.alsaZoAccount = alsaZoAccount;
    }

    private GSObject createParams(String articleId, String pageId, String uid) {
        GSObject params = new GSObject();
        params.put("categoryID", "News");
        params.put("streamID", encodeArticleIdToStreamId(articleId));
        // The token from an earlier page's getNextPageId goes in as the start cursor.
        params.put("start", pageId);
        params.put("includeUserOptions", true);
        // Asking for stream info makes the reply carry streamInfo, which the response exposes as
        // its counter info.
        params.put("includeStreamInfo", true);
        params.put("UID", uid);
        return params;
    }

    /**
     * A failed login yields an empty UID instead of an error, so comments still load for a user
     * who is not signed in.
     */
    private String getUidFromSsoInfo(AccountResult<UserInfo> loginResult) {
        if (!loginResult.isSuccess()) {
            return "";
        }

        return loginResult.getValue().getUid();
    }

    public Observable<AccountResult<CommentList>> getCommentsFor(String articleId, String pageId) {
        // If loginResults emits more than once, each emission sends a new request, and flatMap
        // keeps earlier ones running, so a login change during a load can produce more than one
        // result.
        return alsaZoAccount
            .loginResults()
            .map(this::getUidFromSsoInfo)
            .map(uid -> createParams(articleId, pageId, uid))
            .flatMap(params -> getCommentsFor(pageId, params));
    }

    private Observable<AccountResult<CommentList>> getCommentsFor(String pageId, GSObject params) {
        return sendRequest("comments.getComments", params)
            .map(commentsMapper)
            .doOnNext(result -> setCurrentPageId(result, pageId));
    }

    private void setCurrentPageId(AccountResult<CommentList> commentListAccountResult, String pageId) {
        if (commentListAccountResult.isSuccess()) {
            // The cast assumes the mapper produces GigyaGetCommentsResponse for successful
            // results; any other CommentList type would throw ClassCastException here.
            GigyaGetCommentsResponse value = (GigyaGetCommentsResponse) commentListAccountResult.getValue();
            value.setPageId(pageId);
        }
    }

    public static String decodeStreamIdToArticleId(String streamId) {
        return GigyaRequest.decodeStreamIdToArticleId(streamId);
    }
}
