/*
 * Declares the Room operations on the bookmarks table; each takes or returns BookmarkEntity rows
 * or their ids, and the reads are wrapped in Maybe.
 */
package com.solrodor.news.bookmarks.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity
import io.reactivex.Maybe

@Dao
interface BookmarkDao {

    /**
     * Saving a pair that already exists replaces the row instead of failing on the primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmarks: List<BookmarkEntity>)

    @Query("SELECT * FROM bookmarks WHERE userId = :userId")
    fun getByUserId(userId: String): Maybe<List<BookmarkEntity>>

    @Query("SELECT * FROM bookmarks")
    fun getAll(): Maybe<List<BookmarkEntity>>

    /**
     * Only this user's rows are removed; other users' bookmarks of the same articles stay.
     */
    @Query("DELETE FROM bookmarks WHERE userId = :userId AND articleId IN (:articleIds)")
    fun deleteBookmarksForUser(articleIds: List<String>, userId: String)

    @Delete
    fun delete(bookmarks: List<BookmarkEntity>)

    @Query("SELECT COUNT(*) FROM bookmarks")
    fun count(): Int
}
