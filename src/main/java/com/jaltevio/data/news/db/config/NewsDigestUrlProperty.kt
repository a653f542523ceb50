/*
 * Reflective accessor for FeatureUrlsDbo.newsDigestUrl, where get reads and set writes through the
 * public property, and the String cast in set makes a null value fail.
 */
package com.jaltevio.data.news.db.config

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object NewsDigestUrlProperty : MutablePropertyReference1Impl(FeatureUrlsDbo::class.java, "newsDigestUrl", "getNewsDigestUrl()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as FeatureUrlsDbo).newsDigestUrl

    override fun set(receiver: Any?, value: Any?) {
        (receiver as FeatureUrlsDbo).newsDigestUrl = value as String
    }
}
