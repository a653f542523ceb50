/*
 * Carries a delete-account outcome from one fragment to another through the Fragment Result API.
 * The sending side calls sendResult to post the user info and a boolean under a fixed request key.
 * The receiving side calls attach, and its onCreate then registers a listener that unpacks the
 * bundle and hands it to the callback. Sender and receiver meet on the parent FragmentManager, so
 * both fragments must share that manager.
 */
package com.jaltevio.sharedui.delegate

import android.os.Build
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.github.michaelbull.result.Ok
import com.jaltevio.domain.model.auth.UserInfo
import callbacks.DeleteAccountCallback
import utils.SdkVersion

internal class DeleteAccountDelegate : DefaultLifecycleObserver {

    /**
     * Receiving fragment; when null, onCreate registers no listener and no result is ever
     * delivered.
     */
    private var fragment: Fragment? = null
    private lateinit var deleteAccountCallback: DeleteAccountCallback

    fun attach(
        fragment: Fragment?,
        lifecycle: Lifecycle,
        callback: DeleteAccountCallback
    ) {
        this.fragment = fragment
        this.deleteAccountCallback = callback
        // Added last because adding an observer to a lifecycle that is already created replays
        // onCreate at once, and that needs fragment and callback to be set.
        lifecycle.addObserver(this)
    }

    /**
     * Uses the fragment passed in, not the attached one; a null fragment sends nothing.
     */
    fun sendResult(fragment: Fragment?, userInfo: UserInfo, result: Boolean) {
        fragment?.setFragmentResult(
            DELETE_ACCOUNT_REQUEST,
            bundleOf(
                PARAM_USER_INFO to userInfo,
                PARAM_API_RESULT to result
            )
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        fragment?.setFragmentResultListener(DELETE_ACCOUNT_REQUEST) { requestKey, bundle ->
            if (requestKey == DELETE_ACCOUNT_REQUEST) {
                // On API 33 and higher the typed getParcelable is used, and below it the
                // deprecated untyped one; either way a missing user info makes the !! throw.
                val userInfo: UserInfo =
                    (if (SdkVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                        bundle.getParcelable(PARAM_USER_INFO, UserInfo::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        bundle.getParcelable(PARAM_USER_INFO)
                    })!!
                // A missing flag reads as false.
                val apiResult = bundle.getBoolean(PARAM_API_RESULT)
                // Always wrapped in Ok, so a false outcome arrives as Ok(false) and never as an
                // Err.
                deleteAccountCallback.onDeleteAccountResult(
                    userInfo,
                    Ok(apiResult)
                )
            }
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
         * The sender and the listener must use the same key and parameter names.
         */
        private const val DELETE_ACCOUNT_REQUEST: String = "delete_account_request"
        private const val PARAM_USER_INFO: String = "user_info"
        private const val PARAM_API_RESULT: String = "api_result"
    }
}
