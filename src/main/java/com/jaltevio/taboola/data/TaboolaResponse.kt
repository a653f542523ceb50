package com.jaltevio.taboola.data

/**
 * The answer to a recommendations request: the response id that later notices refer to, and the
 * recommendations.
 */
data class TaboolaResponse(
        val id: String,
        val list: List<TaboolaRecommendation>
)
