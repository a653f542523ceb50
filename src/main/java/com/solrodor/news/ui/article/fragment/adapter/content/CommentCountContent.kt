package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the comment count row.
 */
class CommentCountContent : Content("article-detail-comments")
