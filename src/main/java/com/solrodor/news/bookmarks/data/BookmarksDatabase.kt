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
        private var instance: BookmarksDatabase? = null

        @JvmStatic
        fun getOrCreate(context: Context): BookmarksDatabase? {
            if (instance == null) {
                // The instance is not volatile and there is no second null check inside the lock,
                // so two threads that both see null can each build a database.
                synchronized(BookmarksDatabase::class) {
                    instance = Room
                        .databaseBuilder(context.applicationContext, BookmarksDatabase::class.java,
                            "bookmarks.db")
                        .fallbackToDestructiveMigration()
                        .build()
                }
            }
            return instance
        }
    }
}
