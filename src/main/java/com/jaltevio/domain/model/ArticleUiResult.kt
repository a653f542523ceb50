package com.jaltevio.domain.model

/** A downloaded article, with the id it was asked for under. */
data class ArticleUiResult(val requestedArticleId: String, val articleUi: ArticleUi)
