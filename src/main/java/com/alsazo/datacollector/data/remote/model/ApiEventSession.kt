package com.alsazo.datacollector.data.remote.model

import app.tracking.api.DataCollectorApi

/** One session as the collector receives it. */
data class ApiEventSession(
    val sessionId: String,
    val userId: String,
    val ssoUserId: String,
    val os: String,
    val osVersion: String,
    val deviceModel: String,
    val appVersion: String,
    val appName: String,
    val latitude: Double?,
    val longitude: Double?
)

/** The body of one upload of session events. */
data class ApiEventSessionList(val events: List<ApiEventSession>) : DataCollectorApi.EventBody
