/*
 * Passes sign-in outcomes between screens through the Fragment Result API under one request key.
 * Senders post the user info and SSO origin either through a fragment's parent manager
 * (sendResult) or straight to a FragmentManager (sendResultToManager). A screen that calls attach
 * or register gets a listener in onCreate, after any pending login result is dropped. That
 * listener routes each bundle through handleResult, which calls the callback's onLoginError or
 * onLoginSuccess. attach must run before handleResult, since the callback is lateinit.
 */
package com.jaltevio.sharedui.delegate

import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.jaltevio.domain.model.auth.AuthException
import com.jaltevio.domain.model.auth.SsoEventOrigin
import com.jaltevio.domain.model.auth.UserInfo
import callbacks.LoginCallback
import utils.SdkVersion

internal class LoginDelegate : DefaultLifecycleObserver {

    private var fragment: Fragment? = null
    /**
     * Calling handleResult before attach throws UninitializedPropertyAccessException here.
     */
    private lateinit var loginCallback: LoginCallback

    fun attach(
        fragment: Fragment?,
        lifecycle: Lifecycle,
        callback: LoginCallback
    ) {
        this.fragment = fragment
        this.loginCallback = callback
        // Added last so that an onCreate replayed for an already-created lifecycle sees the fields
        // set.
        lifecycle.addObserver(this)
    }

    /** [attach], as the article screens name it. */
    fun register(fragment: Fragment?, lifecycle: Lifecycle, callback: LoginCallback) = attach(fragment, lifecycle, callback)

    /**
     * Bundles under any other key are ignored. An auth exception in the bundle takes precedence:
     * the error path runs and the user fields are not read.
     */
    fun handleResult(requestKey: String, bundle: Bundle) {
        if (requestKey == LOGIN_REQUEST) {
            val authException: AuthException? =
                (if (SdkVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                    bundle.getParcelable(PARAM_AUTH_EXCEPTION, AuthException::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    bundle.getParcelable(PARAM_AUTH_EXCEPTION)
                })
            // Neither sender in this class puts PARAM_AUTH_EXCEPTION in the bundle, so their
            // results always take the success branch.
            if (authException != null) {
                loginCallback.onLoginError(authException)
            } else {
                // Success requires both user info and origin in the bundle; a missing or null
                // entry, such as a null userInfo given to a sender, makes the !! throw
                // NullPointerException.
                val userInfo: UserInfo =
                    (if (SdkVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                        bundle.getParcelable(PARAM_USER_INFO, UserInfo::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        bundle.getParcelable(PARAM_USER_INFO)
                    })!!
                val origin: SsoEventOrigin =
                    (if (SdkVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                        bundle.getParcelable(PARAM_SSO_EVENT_ORIGIN, SsoEventOrigin::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        bundle.getParcelable(PARAM_SSO_EVENT_ORIGIN)
                    })!!
                loginCallback.onLoginSuccess(userInfo, origin)
            }
        }
    }

    /**
     * Fragment.setFragmentResult posts to that fragment's parent manager, which is where the
     * listening fragment listens.
     */
    fun sendResult(fragment: Fragment?, userInfo: UserInfo?, ssoEventOrigin: SsoEventOrigin) {
        fragment?.setFragmentResult(
            LOGIN_REQUEST,
            bundleOf(
                PARAM_USER_INFO to userInfo,
                PARAM_SSO_EVENT_ORIGIN to ssoEventOrigin
            )
        )
    }

    /**
     * Reaches a listener only if this is the same manager as the listening fragment's
     * parentFragmentManager.
     */
    fun sendResultToManager(
        fragmentManager: FragmentManager?,
        userInfo: UserInfo?,
        ssoEventOrigin: SsoEventOrigin
    ) {
        fragmentManager?.setFragmentResult(
            LOGIN_REQUEST,
            bundleOf(
                PARAM_USER_INFO to userInfo,
                PARAM_SSO_EVENT_ORIGIN to ssoEventOrigin
            )
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // A sign-in result still pending when this screen is made was asked for by another screen (one that learns of
        // the sign-in otherwise): it is not this screen's.
        fragment?.parentFragmentManager?.clearFragmentResult(LOGIN_REQUEST)
        // Replaces any earlier listener for this key on the parent manager; handleResult checks
        // the key again.
        fragment?.setFragmentResultListener(LOGIN_REQUEST) { requestKey, bundle ->
            handleResult(requestKey, bundle)
        }
    }

    /**
     * These overrides only call the default implementations.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    companion object {
        /**
         * The bundle keys below are written by the senders and read in handleResult, so the names
         * must match on both sides.
         */
        private const val LOGIN_REQUEST: String = "login_request"
        private const val PARAM_AUTH_EXCEPTION: String = "auth_exception"
        private const val PARAM_USER_INFO: String = "user_info"
        private const val PARAM_SSO_EVENT_ORIGIN: String = "sso_event_origin"
    }
}
