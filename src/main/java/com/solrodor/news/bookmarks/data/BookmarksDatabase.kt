/*
 * Room database with one bookmark table, exposed as a process-wide singleton that callers get
 * through getOrCreate and then query through its DAO.
 */
package com.solrodor.news.bookmarks.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity

@Database(entities = [BookmarkEntity::class], version = 1, exportSchema = false)
abstract class BookmarksDatabase : RoomDatabase() {
    abstract fun getBookmarksDao(): BookmarkDao

    companion object {
        @Volatile
        private var instance: BookmarksDatabase? = null

        @JvmStatic
        fun getOrCreate(context: Context): BookmarksDatabase? {
            if (instance == null) {
                // The instance is volatile and checked again inside the lock,
                // so only one database is built.
                synchronized(BookmarksDatabase::class) {
                    if (instance == null) {
                        // The application context keeps the singleton from holding on to an
                        // activity; on a version change with no migration Room drops and rebuilds
                        // the tables, so stored bookmarks are lost.
                        instance = Room
                            .databaseBuilder(context.applicationContext, BookmarksDatabase::class.java,
                                "bookmarks.db")
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            return instance
        }
    }
}
