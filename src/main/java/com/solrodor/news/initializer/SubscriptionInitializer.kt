/*
 * Configures the subscription library at startup. It builds a RevenueCatConfig from resource
 * flags, the API key string, the current login user ID and injected dependencies.
 */
package com.solrodor.news.initializer

import android.content.Context
import androidx.startup.Initializer
import java.net.MalformedURLException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import login.LoginAccessor
import resources.R
import subscription.RevenueCatConfig
import subscription.SubscriptionRepository

class SubscriptionInitializer : Initializer<Unit> {

    @Inject lateinit var subscriptionRepository: SubscriptionRepository
    @Inject lateinit var loginAccessor: LoginAccessor

    @Inject lateinit var ioContext: CoroutineDispatcher

    /**
     * Declared for Java callers. Resource lookups below can also throw Resources.NotFoundException
     * if the bool or string is missing.
     */
    @Throws(MalformedURLException::class)
    override fun create(context: Context) {
        DependencyGraph.init(context).inject(this)
        // The instance is neither stored nor returned. The user ID is read once here, so later
        // logins do not reach this config.
        RevenueCatConfig(
            isDebug = false,
            isSubscriptionEnabled = context.resources.getBoolean(R.bool.subscription_enabled),
            userId = loginAccessor.getUserId(),
            publicApiKey = context.resources.getString(R.string.revenue_cat_key),
            context = context,
            subscriptionRepository = subscriptionRepository,
            ioContext = ioContext,
        )
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        listOf(DependencyGraphInitializer::class.java)
}
