/*
 * Signals a failed queue step, recording the increment, current index and queue length.
 */
package com.jaltevio.podcasts.service.playback

class IndexNotPlayableException(increment: Int, currentIndex: Int, queueLength: Int) :
    Exception("Cannot increment queue index by $increment. Current=$currentIndex queue length=$queueLength")
