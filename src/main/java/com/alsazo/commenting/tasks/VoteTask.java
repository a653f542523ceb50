/*
 * Sends one vote through a gateway that prepare takes from ServiceLocator or that setGateway
 * supplies; the gateway is transient, so a deserialized task has none until one of them runs.
 * execute waits for the vote, and when the result is a failure it prints and throws an exception
 * naming the error type.
 */
package com.alsazo.commenting.tasks;

import com.alsazo.account.AccountResult;
import com.alsazo.account.ServiceLocator;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.RemoteCommentApi;
import com.alsazo.commenting.model.VoteResponse;

import java.io.Serializable;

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
        // Blocks until the vote completes; a failure is thrown so that the runner sends it to
        // onError and a job queue can run the task again.
        onVoted(gateway.voteComment(commentId, userId, voteValue).blockingFirst());
    }

    /**
     * Left empty, so an error the runner passes here is not acted on; the private
     * onError(Throwable) below is a separate overload that rethrows.
     */
    @Override
    public void onError(int type, Throwable error) {

    }

    @Override
    public void prepare() {
        RemoteCommentApi service = (RemoteCommentApi) ServiceLocator.getCommentService();
        setGateway(service.getRemoteApi());
    }

    private void onVoted(AccountResult<VoteResponse> response) throws Throwable {
        if (!response.isSuccess()) {
            onError(new Exception(String.format("Comment post error: %s", response.getError().getErrorType())));
        }
    }

    private void onError(Throwable error) throws Throwable {
        error.printStackTrace();
        throw error;
    }

    @Override
    public void finish() {

    }

    public void setGateway(CommentApi gateway) {
        this.gateway = gateway;
    }

    @Override
    public boolean isRetryable() {
        // Returns true, unlike PostCommentTask, whose isRetryable is final and returns false.
        return true;
    }
}
