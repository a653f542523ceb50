/*
 * Implements SocialAuthService and CommentApi as no-ops. The user is never logged in, and listener
 * and logout calls are ignored. Every stream is Observable.empty(), which completes at once
 * without emitting. Subscribers therefore see only completion, never a value or an error.
 * getCommentUser builds a new EmptyCommentService on each call.
 */
package com.solrodor.news

import com.alsazo.account.AccountResult
import com.alsazo.account.AuthEvent
import com.alsazo.account.SocialAuthService
import com.alsazo.account.UserInfo
import com.alsazo.account.callback.AccountCallback
import com.alsazo.commenting.CommentApi
import com.alsazo.commenting.model.Comment
import com.alsazo.commenting.model.CommentList
import com.alsazo.commenting.model.CounterResponse
import com.alsazo.commenting.model.FlagResponse
import com.alsazo.commenting.model.VoteResponse
import io.reactivex.Observable

class EmptyAccountService : SocialAuthService {

    /**
     * Every comment operation completes without an AccountResult, so callers get neither a success
     * nor a failure. invalidate does nothing.
     */
    class EmptyCommentService : CommentApi {
        override fun invalidate(articleId: String) {

        }

        override fun getComments(articleId: String, ordering: String): Observable<AccountResult<CommentList>> {
            return Observable.empty()
        }

        override fun getCounters(articleIds: MutableSet<String>): Observable<AccountResult<CounterResponse>> {
            return Observable.empty()
        }

        override fun deleteComment(articleId: String, commentId: String): Observable<AccountResult<Int>> {
            return Observable.empty()
        }

        override fun postComment(articleId: String, comment: String, reference: String?): Observable<AccountResult<Comment>> {
            return Observable.empty()
        }

        override fun flagComment(articleId: String, commentId: String): Observable<AccountResult<FlagResponse>> {
            return Observable.empty()
        }

        override fun voteComment(articleId: String, commentId: String, vote: Int): Observable<AccountResult<VoteResponse>> {
            return Observable.empty()
        }
    }

    override fun setListener(listener: AccountCallback?) {
    }

    override fun logout() {
    }

    /**
     * Constant false, and nothing in this class can change it.
     */
    override fun isLoggedIn() = false

    override fun loginResults(): Observable<AccountResult<UserInfo>> = Observable.empty()

    override fun getCommentUser(): CommentApi = EmptyCommentService()

    override fun sessionEvents(): Observable<AuthEvent> = Observable.empty()
}
