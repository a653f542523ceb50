/*
 * Flags a comment count as on fire only when the remote-config switch is on and the count exceeds
 * 20.
 */
package com.solrodor.news.ui.view.articleitem

import com.jaltevio.remoteconfig.RemoteConfig

class CommentsOnFireInteractor(private  val remoteConfig: RemoteConfig) {

    fun isCommentsOnFire(commentsCount: Int): Boolean {
        // With the switch on, 21 gives true and 20 gives false; with it off, every count gives
        // false.
        return if (!remoteConfig.getBoolean(REMOTE_CONFIG_COMMENTS_ON_FIRE)) false else commentsCount > COMMENTS_ON_FIRE_THRESHOLD
    }

    companion object {
        private const val REMOTE_CONFIG_COMMENTS_ON_FIRE = "enable_comments_on_fire"
        private const val COMMENTS_ON_FIRE_THRESHOLD = 20
    }
}
