package com.alsazo.datacollector.data.remote.model

import app.tracking.api.DataCollectorApi

/** One article read as the collector receives it. */
data class ApiEventArticleRead(
    val sessionId: String,
    val platform: String,
    val publicationId: Int,
    val articleId: Int,
    val percentageViewed: Int,
    val latitude: Double?,
    val longitude: Double?,
    val capturedAt: Long,
    val eventId: Long
)

/** The body of one upload of article-read events. */
data class ApiEventArticleReadList(val events: List<ApiEventArticleRead>) : DataCollectorApi.EventBody
