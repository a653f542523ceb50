/*
 * Coordinates sign-in state: it holds one pending callback each for the login, register and link
 * flows, routes asynchronous results to them, stores the signed-in account in accountStore and
 * publishes AuthEvents on a subject. A flow starts when a setter stores its callback and opens a
 * screen through the navigator. Later a dispatch method delivers one result to the stored
 * callbacks and clears them, so each fires at most once. The loginWith methods pass service
 * results through onLoginResult or onLinkResult, which save the account and emit an event on
 * success.
 */
package com.alsazo.account;

import com.alsazo.account.callback.AccountCallback;
import com.alsazo.account.callback.AccountObserver;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.RemoteCommentApi;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Map;

public class AccountManager implements SocialAuthService {

    /**
     * Filled by the first getInstance call from ServiceLocator and returned unchanged afterwards.
     */
    private static AccountManager instance;
    private final LoginNavigator navigator;
    private final RegistrationDetailsStore accountStore;
    private final Clearable sessionCache;
    private final NicknameValidator nicknameValidator;
    private final SessionChecker session;
    /**
     * The three pending callbacks below stay set until a dispatch method delivers a result to them
     * or a clear method nulls them.
     */
    private AccountCallback loginCallback;
    private AccountObserver linkCallback;
    private AccountCallback registerCallback;
    /**
     * A PublishSubject does not replay, so subscribers receive only the events emitted after they
     * subscribe.
     */
    private final PublishSubject<AuthEvent> events;

    AccountManager(SessionChecker session, LoginNavigator navigator, RegistrationDetailsStore accountStore, Clearable sessionCache, NicknameValidator nicknameValidator) {
        this.session = session;
        this.navigator = navigator;
        this.accountStore = accountStore;
        this.sessionCache = sessionCache;
        this.nicknameValidator = nicknameValidator;
        this.events = PublishSubject.create();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = ServiceLocator.createSessionService();
        }
        return instance;

    }

    /**
     * The cast requires getCommentUser to return a RemoteCommentApi, otherwise a
     * ClassCastException is thrown; the comment cache is emptied on each login success and logout.
     */
    private void notifyCommentingLogin() {
        RemoteCommentApi service = (RemoteCommentApi) getCommentUser();
        service.getCache().invalidateAll();
    }

    /**
     * The register callback is consumed by whichever of dispatchRegisterResult or
     * dispatchLoginResult runs first.
     */
    @Override
    public void setListener(AccountCallback callback) {
        registerCallback = callback;
        navigator.openLoginOrRegister();
    }

    /**
     * Stores the callback before opening the login screen, so a result dispatched from that screen
     * finds it.
     */
    void setLoginCallback(AccountCallback callback) {
        this.loginCallback = callback;
        navigator.openLogin();
    }

    @Override
    public boolean isLoggedIn() {
        return session.isLoggedIn();
    }

    @Override
    public CommentApi getCommentUser() {
        return ServiceLocator.getCommentService();
    }

    @Override
    public Observable<AuthEvent> sessionEvents() {
        return events;
    }

    void clearLoginCallback() {
        loginCallback = null;
    }

    void clearRegisterCallback() {
        this.registerCallback = null;
    }

    void clearLinkCallback() {
        this.linkCallback = null;
    }

    void clearSessionCache() {
        sessionCache.clear();
    }

    void clearAccountStore() {
        accountStore.clear();
    }

    /**
     * On success, the account is saved before the primary event is emitted, so a subscriber that
     * reads accountStore sees the new account; the callback is called on failure too.
     */
    private void onLoginResult(AccountCallback callback, AccountResult<UserInfo> result) {
        if (result.isSuccess()) {
            UserInfo account = result.getValue();
            accountStore.setDetails(account);
            events.onNext(AuthEvent.ofPrimary(account));
            notifyCommentingLogin();
        }
        callback.onResult(result);
    }

    /**
     * The link flow opens the register screen rather than the login screen.
     */
    void setLinkCallback(AccountObserver callback) {
        linkCallback = callback;
        navigator.register();
    }

    /**
     * Same shape as onLoginResult, but it emits a tertiary event and leaves the comment cache
     * alone.
     */
    private void onLinkResult(AccountObserver callback, AccountResult<UserInfo> account) {
        if (account.isSuccess()) {
            UserInfo userInfo = account.getValue();
            accountStore.setDetails(userInfo);
            events.onNext(AuthEvent.ofTertiary(userInfo));
        }
        callback.onResult(account);
    }

    /**
     * Delivers to the link callback and then the register callback, clearing each after use;
     * callbacks that are null are skipped, so a second dispatch with nothing pending does nothing.
     */
    void dispatchRegisterResult(AccountResult<UserInfo> result) {
        if (linkCallback != null) {
            linkCallback.onResult(result);
            clearLinkCallback();
        }
        if (registerCallback != null) {
            registerCallback.onResult(result);
            clearRegisterCallback();
        }
    }

    /**
     * Forwards the nickname check; the answer comes asynchronously through the
     * AvailabilityCallback.
     */
    void registerListener(String nickname, AvailabilityCallback callback) {
        nicknameValidator.checkAvailable(nickname, callback);
    }

    @Override
    public void logout() {
        try {
            // The stored account is read before clearing, so the secondary event carries the
            // account that is signing out; if any step throws, it is printed and the later steps
            // are skipped.
            UserInfo accountInfo = (UserInfo) accountStore.getResults().getValue();
            accountStore.clear();
            events.onNext(AuthEvent.ofSecondary(accountInfo));
            clearSessionCache();
            notifyCommentingLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from starting the request reach the caller, while the result arrives later
     * through onLoginResult.
     */
    void loginWith(LoginParams params, LoginService service, AccountCallback callback) throws Exception {
        service.loginWithCredentials(params, (result) -> onLoginResult(callback, result));
    }

    void loginWithSocial(SocialNetwork provider, LoginService service, AccountCallback callback) throws Exception {
        service.loginWithProvider(provider, (result) -> onLoginResult(callback, result));
    }

    void loginWithProvider(Map<String, FieldValue> request, FormSubmitter submitter, AccountObserver callback) throws Exception {
        submitter.submit(request, (result) -> onLinkResult(callback, result));
    }

    @Override
    public Observable<AccountResult<UserInfo>> loginResults() {
        // fromCallable defers reading the store until subscription, so each subscriber gets the
        // result that is current at that moment.
        return Observable.fromCallable(accountStore::getResults);
    }

    /**
     * Hands over the stored result immediately and without a copy.
     */
    public void deliverAccount(ResultCallbackHolder callbackHolder) {
        callbackHolder.setCallback(accountStore.getResults());
    }

    /**
     * Mirrors dispatchRegisterResult, but it serves the login callback instead of the link
     * callback.
     */
    void dispatchLoginResult(AccountResult<UserInfo> accountResult) {
        if (loginCallback != null) {
            loginCallback.onResult(accountResult);
            clearLoginCallback();
        }
        if (registerCallback != null) {
            registerCallback.onResult(accountResult);
            clearRegisterCallback();
        }
    }
}
