/*
 * Posts a comment, or a reply to another comment, on an article's stream via comments.postComment
 * and maps the reply to a Comment inside an AccountResult.
 */
package com.alsazo.commenting.gigya.requests;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.AccountResult;
import com.alsazo.commenting.responses.PostCommentResponseMapper;
import com.alsazo.commenting.model.Comment;

import io.reactivex.Observable;

public class GigyaRequestPostComment extends GigyaRequest {

    private final PostCommentResponseMapper postCommentMapper;

    public GigyaRequestPostComment(GSAPI gsapi, PostCommentResponseMapper postMapper) {
        super(gsapi);
        this.postCommentMapper = postMapper;
    }

    private GSObject createParams(String articleId, String comment, String parentId) {
        GSObject params = new GSObject();
        params.put("categoryID", "News");
        params.put("streamID", encodeArticleIdToStreamId(articleId));
        params.put("commentText", comment);
        // parentId names the comment being answered.
        params.put("parentID", parentId);
        return params;
    }

    /**
     * Nothing is sent until the returned Observable is subscribed, and each further subscription
     * posts the same comment again.
     */
    public Observable<AccountResult<Comment>> postComment(String articleId, String comment, String parentId) {
        return sendRequest("comments.postComment", createParams(articleId, comment, parentId))
            .map(postCommentMapper);
    }
}
