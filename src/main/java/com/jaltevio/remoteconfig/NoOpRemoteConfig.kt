package com.jaltevio.remoteconfig

import android.content.Context
import app.util.RxUtil
import io.reactivex.Observable

/**
 * The remote config used when dev mode is off: nothing is fetched, every flag reads as its
 * default (false) and every number as never set (-1).
 */
class NoOpRemoteConfig : RemoteConfig {

    override fun getBoolean(key: String): Boolean = false

    override fun getLong(key: String): Long = -1

    override fun setup(context: Context, isDebug: Boolean) = Unit

    /**
     * Emits once, so that whoever waits for the configs goes on with the defaults.
     */
    override fun observeUpdates(): Observable<Any> = Observable.just(RxUtil.NOTIFICATION)
}
