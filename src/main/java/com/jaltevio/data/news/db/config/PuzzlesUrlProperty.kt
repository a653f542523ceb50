/*
 * Gives reflective read and write access to FeatureUrlsDbo.puzzlesUrl through its public property,
 * with a descriptor naming the JVM getter and a set that rejects null.
 */
package com.jaltevio.data.news.db.config

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object PuzzlesUrlProperty : MutablePropertyReference1Impl(FeatureUrlsDbo::class.java, "puzzlesUrl", "getPuzzlesUrl()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as FeatureUrlsDbo).puzzlesUrl

    override fun set(receiver: Any?, value: Any?) {
        (receiver as FeatureUrlsDbo).puzzlesUrl = value as String
    }
}
