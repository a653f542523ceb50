package com.alsazo.datacollector.data.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored event waiting for upload. The mappers fill the columns per event type: session rows
 * keep the user id and the SSO user id in the two session columns, article reads keep the article
 * id and the percentage viewed in payload and additionalData.
 */
@Entity(tableName = "events")
data class EventEntity(
    val sessionId: String,
    val sessionStartedAt: String,
    val sessionStartedTz: String,
    val capturedAt: Long,
    val latitude: Double?,
    val longitude: Double?,
    val eventType: String,
    val payload: String,
    val additionalData: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
) {
    val userId: String get() = sessionStartedAt
    val ssoUserId: String get() = sessionStartedTz
}
