package com.alsazo.commenting;

import com.alsazo.account.Result;
import com.alsazo.commenting.model.CommentList;

/**
 * Discards the mapped CommentList and returns the stored Result, which keeps the original success
 * or failure wrapper.
 */
public final class ReplaceResponseFunction implements io.reactivex.functions.Function<CommentList,Result<CommentList>> {
    private final Result<CommentList> response;

    public ReplaceResponseFunction(Result<CommentList> response) {
        this.response = response;
    }

    @Override public Result<CommentList> apply(CommentList response1) throws Exception {
        return response;
    }
}
