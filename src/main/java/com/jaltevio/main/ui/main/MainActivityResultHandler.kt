/*
 * Forwards an activity result to the event bus: invoking it publishes the request code, result
 * code and intent as ArticleEvent.Main.ActivityResult, ignoring the scope.
 */
package com.jaltevio.main.ui.main

import android.content.Intent
import events.ArticleEvent
import events.EventBus
import kotlinx.coroutines.CoroutineScope

internal class MainActivityResultHandler(
    private val requestCode: Int,
    private val resultCode: Int,
    private val intent: Intent?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.publish(ArticleEvent.Main.ActivityResult(requestCode, resultCode, intent))
    }
}
