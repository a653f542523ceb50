/*
 * An androidx startup initializer that runs after the initializers it lists. It registers itself
 * with TrackingRegistry and then, on the injected dispatcher, fetches the user info, waits two
 * seconds and passes the uid and email to the analytics repository. create returns at once, and
 * the fetch and send happen later in a coroutine.
 */
package com.solrodor.news.initializer

import android.annotation.SuppressLint
import android.content.Context
import androidx.startup.Initializer
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.jaltevio.domain.model.auth.UserInfo
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import login.LoginRepository
import ra.AuthAnalyticsRepository

class UserIdInitializer : Initializer<Unit> {

    @Inject lateinit var loginRepository: LoginRepository
    @Inject lateinit var ioContext: CoroutineDispatcher
    @Inject lateinit var authAnalyticsRepository: AuthAnalyticsRepository

    override fun create(context: Context): Unit = registerTracking(context)

    fun registerTracking(context: Context) {
        TrackingRegistry.getInstance(context).register(this)
        trackUserPropertySsoUserId()
    }

    private suspend fun sendUserProperties(userInfo: Result<UserInfo, Throwable>) {
        // A failed result or a missing field becomes an empty string, so setUserId is still called
        // once for each launch.
        val userId = userInfo.get()?.uid ?: ""
        val email = userInfo.get()?.email ?: ""
        authAnalyticsRepository.setUserId(userId, email)
    }

    @SuppressLint("CheckResult")
    private fun trackUserPropertySsoUserId() {
        // ioContext is read synchronously here, so it must already be injected when register
        // returns. Otherwise the lateinit access throws.
        CoroutineScope(ioContext).launch {
            val userInfo = loginRepository.fetchUserInfo()
            delay(2.seconds)
            sendUserProperties(userInfo)
        }
    }

    /**
     * The startup library runs these initializers before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>?>> {
        return listOf(
            TimberInitializer::class.java,
            DependencyGraphInitializer::class.java,
            AdIdHelperInitializer::class.java
        )
    }
}
