package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the Taboola recommendations block.
 */
class TaboolaContent : Content("article-detail-taboola")
