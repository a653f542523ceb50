/*
 * Marks the recommendations block in article content by passing a fixed key string to Content.
 */
package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

class RecommendationsContent : Content("article-detail-recommendations")
