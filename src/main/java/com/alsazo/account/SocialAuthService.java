/*
 * Contract for a social-login session, exposing login results and AuthEvent session events as
 * RxJava Observables alongside logout and login state.
 */
package com.alsazo.account;

import com.alsazo.account.callback.AccountCallback;
import com.alsazo.commenting.CommentApi;

import io.reactivex.Observable;

public interface SocialAuthService {

    void logout();

    void setListener(AccountCallback callback);

    Observable<AccountResult<UserInfo>> loginResults();

    boolean isLoggedIn();

    CommentApi getCommentUser();

    Observable<AuthEvent> sessionEvents();
}
