package com.solrodor.library.data.network.topic

/**
 * Which topic is open in the main pager and which one is locked while its articles are paged
 * through (null when none).
 */
class TopicLocker {

    @Volatile
    var lockedTopic: String? = null

    @Volatile
    var openedTopic: String? = null
}
