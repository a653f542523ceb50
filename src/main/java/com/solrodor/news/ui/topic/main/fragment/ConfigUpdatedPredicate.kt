/*
 * Passes only the UpdatedFromConfigIntent intent and is shared through one stateless instance.
 */
package com.solrodor.news.ui.topic.main.fragment

import io.reactivex.functions.Predicate

internal class ConfigUpdatedPredicate : Predicate<TopicsPagerIntent> {
    override fun test(t: TopicsPagerIntent): Boolean {
        // Identity comparison works because the intent is used as a single object value.
        return t === TopicsPagerIntent.UpdatedFromConfigIntent
    }
    companion object {
        val instance: ConfigUpdatedPredicate = ConfigUpdatedPredicate()
    }
}
