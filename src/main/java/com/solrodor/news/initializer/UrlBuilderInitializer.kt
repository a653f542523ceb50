package com.solrodor.news.initializer

import android.content.Context
import android.text.TextUtils
import androidx.startup.Initializer
import resources.R
import urlbuilder.ArticleUrlBuilder

/**
 * Sets the base url for the url builder
 */
class UrlBuilderInitializer : Initializer<ArticleUrlBuilder> {

    override fun create(context: Context): ArticleUrlBuilder {
        // The override url is empty, so the base url resource is used
        val baseUrl = if (TextUtils.isEmpty("")) context.getString(R.string.base_url) else ""
        ArticleUrlBuilder.setBaseUrl(baseUrl!!)
        return ArticleUrlBuilder
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
