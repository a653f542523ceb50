/*
 * Adapts the account library's action callbacks onto the session's SSO tracking calls. Simple
 * events such as open, submit, retry, cancel and close pass straight through. Account open and
 * close events are flattened into uid, email, a display name and a provider label. The error
 * callbacks first turn their integer code into a readable name through accountErrorName, and
 * unknown codes are logged rather than dropped.
 */
package com.solrodor.news;

import android.text.TextUtils;

import com.solrodor.news.analytics.SessionComponent;
import com.alsazo.account.AnalyticsTracker;
import com.alsazo.account.Provider;
import com.alsazo.account.UserInfo;

import timber.log.Timber;

public class AccountEventForwarder implements AnalyticsTracker.ActionTracker {

    private final SessionComponent.SsoActions ssoActions;

    AccountEventForwarder(SessionComponent.SsoActions ssoActions) {
        this.ssoActions = ssoActions;
    }

    @Override
    public void onOpen() {
        ssoActions.trackOpen();
    }

    @Override
    public void onCloseAccount(UserInfo userInfo, Provider provider) {
        // The arguments are evaluated before tracking, and providerName throws
        // IllegalArgumentException for any provider other than the four it knows. So this call,
        // like the one in onOpenAccount, fails before anything is tracked.
        ssoActions
                .trackCloseAccount(
                        userInfo.getUid(),
                        userInfo.getEmail(),
                        displayName(userInfo),
                        providerName(provider)
                );
    }

    @Override
    public void onSubmit() {
        ssoActions.trackSubmit();
    }

    @Override
    public void onRetry() {
        ssoActions.trackRetry();
    }

    @Override
    public void onCancel() {
        ssoActions.trackCancel();
    }

    /**
     * Translates an account error code into the label sent to analytics: -17 gives
     * "ERROR_API_RATE_LIMIT", and 0 gives "UNEXPECTED".
     */
    public static String accountErrorName(int errorCode) {
        String errorName;

        switch (errorCode) {

            case -17:
                errorName = "ERROR_API_RATE_LIMIT";
                break;

            case -16:
                errorName = "ERROR_PROVIDER";
                break;

            case -1:
                errorName = "ERROR_PENDING_REGISTRATION";
                break;

            case -9:
                errorName = "EMAIL_NOT_EXIST";
                break;

            case -10:
                errorName = "CAPTCHA_REQUIRED";
                break;

            case -8:
                errorName = "ALREADY_EXIST_NICKNAME";
                break;

            case -7:
                errorName = "INVALID_NICKNAME";
                break;

            case -5:
                errorName = "INVALID_ARGUMENT";
                break;

            case -12:
                errorName = "ERROR_OPERATION_CANCELED";
                break;

            case -3:
                errorName = "INVALID_LOGIN_OR_PASSWORD";
                break;

            case -6:
                errorName = "LOGIN_IDENTIFIER_EXISTS";
                break;

            case -4:
                errorName = "UNIQUE_IDENTIFIER_EXISTS";
                break;

            case -2:
                errorName = "NO_INTERNET_CONNECTION";
                break;

            case -11:
                errorName = "ERROR_PERMISSION_DENIED";
                break;

            case -14:
                errorName = "LINKING_ACCOUNT_SOCIAL_TO_SOCIAL";
                break;

            case -13:
                errorName = "ACCOUNTS_LINKED_SUCCESSFULLY";
                break;

            case -15:
                errorName = "LINKING_ACCOUNT_SOCIAL_TO_SITE";
                break;

            case 0:
                errorName = "UNEXPECTED";
                break;

            default:
                // The exception is only created to carry a stack trace into the log and is never
                // thrown, so tracking still goes ahead with a fallback label such as "error=42"
                // for code 42.
                Timber.e(new UnmappedErrorException(errorCode));

                errorName = "error=" + errorCode;
        }
        return errorName;
    }

    @Override
    public void onOpenAccount(UserInfo userInfo, Provider provider) {
        ssoActions
                .trackOpenAccount(
                        userInfo.getUid(),
                        userInfo.getEmail(),
                        displayName(userInfo),
                        providerName(provider)
                );
    }

    @Override
    public void onSubmitWithIndex(int errorCode) {
        // The submit, close and open error callbacks all name their codes through
        // accountErrorName, so the same code always gets the same label.
        ssoActions.trackSubmitError(accountErrorName(errorCode));
    }

    @Override
    public void onClose() {
        ssoActions.trackClose();
    }

    @Override
    public void onCloseWithIndex(int errorCode) {
        ssoActions.trackCloseError(accountErrorName(errorCode));
    }

    @Override
    public void onOpenWithIndex(int errorCode) {
        ssoActions.trackOpenError(accountErrorName(errorCode));
    }

    private static String providerName(Provider provider) {
        String name;

        // Matches by equals against the library's shared provider instances, checking them in
        // order.
        if (Provider.EmailProvider.instance.equals(provider)) {
            name = "email";
        } else if (Provider.GmailProvider.instance.equals(provider)) {
            name = "gmail";
        } else if (Provider.FacebookProvider.instance.equals(provider)) {
            name = "facebook";
        } else if (Provider.TwitterProvider.instance.equals(provider)) {
            name = "twitter";
        } else {
            throw new IllegalArgumentException("Unknown account: " + provider);
        }

        return name;
    }

    /**
     * Gives unmapped error codes their own exception type, with a message that contains the code.
     */
    static class UnmappedErrorException extends Exception {

        UnmappedErrorException(final int code) {
            super("Not mapped error: " + code);
        }
    }

    /**
     * Prefers the nickname, then the name. It returns an empty string when both are null or empty,
     * so the trackers never receive null here.
     */
    static String displayName(final UserInfo userInfo) {
        final String nickName = userInfo.getNickName();

        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else {
            final String name = userInfo.getName();

            if (!TextUtils.isEmpty(name)) {
                return name;
            } else {
                return "";
            }
        }
    }
}
