/*
 * Passes only TopicSelectedIntent values. It uses an is-check because that intent carries topic,
 * position and count data.
 */
package com.solrodor.news.ui.topic.main.fragment

import io.reactivex.functions.Predicate

internal class TopicSelectedPredicate : Predicate<TopicsPagerIntent> {
    override fun test(t: TopicsPagerIntent): Boolean {
        return t is TopicsPagerIntent.TopicSelectedIntent
    }
    companion object {
        val instance: TopicSelectedPredicate = TopicSelectedPredicate()
    }
}
