package com.jaltevio.remoteconfig

import android.content.Context
import app.util.RxUtil
import io.reactivex.Observable

/**
 * The remote config outside dev mode: every flag is off and every number unset; it notifies once.
 */
class NoOpRemoteConfig : RemoteConfig {

    override fun getBoolean(key: String): Boolean = false

    override fun getLong(key: String): Long = -1

    override fun setup(context: Context, isDebug: Boolean) = Unit

    override fun observeUpdates(): Observable<Any> = Observable.just(RxUtil.NOTIFICATION)
}
