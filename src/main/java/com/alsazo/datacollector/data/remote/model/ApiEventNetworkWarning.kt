package com.alsazo.datacollector.data.remote.model

import app.tracking.api.DataCollectorApi

/** One network warning as the collector receives it. */
data class ApiEventNetworkWarning(
    val sessionId: String,
    val capturedAt: Long,
    val restDuration: Long,
    val pageLoadDuration: Long,
    val totalTransferSize: Long,
    val totalResourceLoadDuration: Long,
    val bodySize: Long,
    val totalResourceTransferSize: Long,
    val networkCollectorType: String,
    val domainLookupStart: Long,
    val domainLookupEnd: Long,
    val fetchStart: Long,
    val responseStart: Long,
    val responseEnd: Long,
    val domInteractive: Long,
    val domComplete: Long
)

/** The body of one upload of network warnings. */
data class ApiEventNetworkWarningList(val events: List<ApiEventNetworkWarning>) : DataCollectorApi.EventBody
