package com.alsazo.commenting.tasks;

import com.alsazo.account.AccountResult;
import com.alsazo.account.ServiceLocator;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.RemoteCommentApi;
import com.alsazo.commenting.model.VoteResponse;

import java.io.Serializable;

/**
 * Only the ids and vote value are serialised; the gateway must be set again through prepare after
 * deserialisation.
 */
public class VoteTask implements Task, Serializable {
    private transient CommentApi gateway;

    private String commentId;
    private String userId;
    private int voteValue;

    public VoteTask(String commentId, String userId, int voteValue) {
        this.commentId = commentId;
        this.userId = userId;
        this.voteValue = voteValue;
    }

    @Override
    public void execute() throws Throwable {
        // Failures are only printed; onError(int, Throwable) is never called from here.
        gateway.voteComment(commentId, userId, voteValue).subscribe(this::onVoted, this::onError);
    }

    @Override
    public void onError(int type, Throwable error) {

    }

    @Override
    public void prepare() {
        // Throws ClassCastException if the registered comment service is not a RemoteCommentApi.
        RemoteCommentApi service = (RemoteCommentApi) ServiceLocator.getCommentService();
        setGateway(service.getRemoteApi());
    }

    private void onVoted(AccountResult<VoteResponse> response) {
        if (!response.isSuccess()) {
            onError(new Exception(String.format("Comment post error: %s", response.getError().getErrorType())));
        }
    }

    private void onError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void finish() {

    }

    public void setGateway(CommentApi gateway) {
        this.gateway = gateway;
    }

    @Override
    public boolean isRetryable() {
        return true;
    }
}
