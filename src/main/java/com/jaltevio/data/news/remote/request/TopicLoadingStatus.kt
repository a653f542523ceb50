package com.jaltevio.data.news.remote.request

/** Whether a topic's list is being downloaded, since when, and when it was last asked for or finished. */
class TopicLoadingStatus(
    var isLoading: Boolean = false,
    var lastUpdateTimestamp: Long = -1L,
    val updateStartedTimestamp: Long = System.currentTimeMillis(),
)
