package com.solrodor.news.bookmarks.data.db.entity

import androidx.room.Entity

/**
 * One saved article of one user: the same article saved by two users is two rows.
 */
@Entity(tableName = "bookmarks", primaryKeys = ["articleId", "userId"])
data class BookmarkEntity(
    val articleId: String,
    val userId: String
)
