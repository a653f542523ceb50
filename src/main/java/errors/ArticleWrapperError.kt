package errors

/** What went wrong in the article pager: the network, or an action the reader must take. */
sealed class ArticleWrapperError {
    sealed class Network : ArticleWrapperError() {
        data object Error : Network()
        data object Offline : Network()
    }

    sealed class Action : ArticleWrapperError() {
        data object Error : Action()
        data object Exit : Action()
        data object Fallback : Action()
        data object Login : Action()
    }
}
