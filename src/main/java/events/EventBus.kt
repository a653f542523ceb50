package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The newer version's app-wide event bus: every part publishes its [ArticleEvent]s to one hot flow,
 * which the screens and initializers collect.
 */
object EventBus {
    private val flow = MutableSharedFlow<ArticleEvent>(extraBufferCapacity = 64)

    fun events(): SharedFlow<ArticleEvent> = flow

    suspend fun emit(event: ArticleEvent) = flow.emit(event)

    fun publish(event: ArticleEvent) {
        flow.tryEmit(event)
    }

    fun post(event: ArticleEvent) = publish(event)
}
