package com.jaltevio.topic.ui.single

import android.os.Bundle
import androidx.navigation.NavArgs

/** The topic page's arguments (main_nav_graph's topicFlow), as Safe Args would generate them. */
data class SingleTopicFragmentArgs(val topicKey: String, val title: String, val scrollPosition: Int = 0) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SingleTopicFragmentArgs(
            bundle.getString("topicKey").orEmpty(),
            bundle.getString("title").orEmpty(),
            bundle.getInt("scrollPosition"),
        )
    }
}
