/*
 * Gives reflective read and write access to FeatureUrlsDbo.podcastUrl through its public property,
 * with a descriptor naming the JVM getter and a set that rejects null.
 */
package com.jaltevio.data.news.db.config

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object PodcastUrlProperty : MutablePropertyReference1Impl(FeatureUrlsDbo::class.java, "podcastUrl", "getPodcastUrl()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as FeatureUrlsDbo).podcastUrl

    override fun set(receiver: Any?, value: Any?) {
        (receiver as FeatureUrlsDbo).podcastUrl = value as String
    }
}
