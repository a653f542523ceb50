package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * Content item of the space after the last paragraph.
 */
class LastParagraphSpacingContent : Content("article-detail-last-paragraph-spacing")
