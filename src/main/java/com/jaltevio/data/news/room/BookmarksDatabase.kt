/*
 * Room database with a single bookmark entity table at schema version 3, exposing its DAO and a
 * migration from version 2.
 */
package com.jaltevio.data.news.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity

@Database(
    entities = [BookmarkEntity::class],
    version = 3,
)
abstract class BookmarksDatabase : RoomDatabase() {
    companion object {
        // No-op migration from version 2 to 3
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) = Unit
        }

        /**
         * The migration body does nothing, so the stored schema is left as is; the database
         * builder still needs it to open a version-2 file.
         */
        fun getMigration(): Migration = migration2To3
    }

    abstract fun getBookmarksDao(): BookmarkDao
}
