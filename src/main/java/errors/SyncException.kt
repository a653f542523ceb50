package errors

/** A failed synchronisation of the local data; a [RetryableSyncException] is worth trying again later. */
sealed class SyncException(message: String, cause: Throwable? = null) : Exception(message, cause) {
    class RetryableSyncException(message: String, cause: Throwable? = null) : SyncException(message, cause)
}
