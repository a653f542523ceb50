/*
 * Rx mapping function that discards the list it receives and returns the AccountResult given to
 * its constructor, so a stream keeps the original response after a step that changes the list.
 */
package com.alsazo.commenting;

import com.alsazo.account.AccountResult;
import com.alsazo.commenting.model.CommentList;

public final class ReplaceResponseFunction implements io.reactivex.functions.Function<CommentList,AccountResult<CommentList>> {
    private final AccountResult<CommentList> response;

    public ReplaceResponseFunction(AccountResult<CommentList> response) {
        this.response = response;
    }

    @Override public AccountResult<CommentList> apply(CommentList response1) throws Exception {
        return response;
    }
}
