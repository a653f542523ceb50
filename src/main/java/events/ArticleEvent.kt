package events

import android.content.Intent

/** The events of the newer version's [EventBus]. */
sealed class ArticleEvent {
    /** The app's configuration is loaded: the start is over. */
    object Ready : ArticleEvent()

    object Finished : ArticleEvent()

    /** A screen asks the screens over it to close (the news digest closes). */
    object Close : ArticleEvent()

    data class Error(val articleId: String, val cause: Throwable) : ArticleEvent()

    data class Response(val response: Any) : ArticleEvent()

    sealed class TopicLoading : ArticleEvent() {
        data class Changed(val topicKey: String, val isLoading: Boolean) : TopicLoading()
        data class Error(val topicKey: String, val isClientError: Boolean, val isConnectionError: Boolean) : TopicLoading()
    }

    sealed class Puzzles : ArticleEvent() {
        object Requested : Puzzles()
        data class Failed(val throwable: Throwable) : Puzzles()
    }

    sealed class LatestNews : ArticleEvent() {
        object Requested : LatestNews()
        data class Failed(val throwable: Throwable) : LatestNews()
    }

    /** An activity result, forwarded to the screens of the main activity. */
    sealed class Main : ArticleEvent() {
        data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : Main()
    }

    /** An activity result, forwarded to the screens of the splash (start) activity. */
    sealed class Host : ArticleEvent() {
        data class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : Host()
    }
}
