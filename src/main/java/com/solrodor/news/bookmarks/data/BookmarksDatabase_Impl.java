/*
 * Builds the Room database behind BookmarksDatabase. The open helper creates one bookmarks table
 * keyed on the article and user pair and records the identity hash in Room's master table. Each
 * open hands the SQLite handle to the invalidation tracker. The DAO is made on first request and
 * shared after that, and clearAllTables empties the table in one transaction.
 */
package com.solrodor.news.bookmarks.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao;
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao_Impl;

import java.util.HashMap;

/**
 * What room-compiler generates for {@link BookmarksDatabase} (no annotation processor runs in this
 * build): creates the bookmarks table and hands out the DAO.
 */
public final class BookmarksDatabase_Impl extends BookmarksDatabase {

    /**
     * Volatile so that threads reading the DAO without the lock see it fully built once it has
     * been written under the lock.
     */
    private volatile BookmarkDao _bookmarkDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Schema version 1, with the same hash given as both identity and legacy hash; Room checks
        // these against the stored hash on open.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`articleId` TEXT NOT NULL, `userId` TEXT NOT NULL, "
                        + "PRIMARY KEY(`articleId`, `userId`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // INSERT OR REPLACE keeps a single master row if the tables are created again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the open handle for the base class, then starts change tracking on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Accepts the stored schema as valid without comparing its columns.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views; only the bookmarks table is tracked for change notices.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "bookmarks");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread; the delete runs in a transaction, so a failure leaves every
        // row in place.
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `bookmarks`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    @NonNull
    public BookmarkDao getBookmarksDao() {
        // The check inside the lock stops two threads that both saw null from making two DAOs.
        if (_bookmarkDao == null) {
            synchronized (this) {
                if (_bookmarkDao == null) {
                    _bookmarkDao = new BookmarkDao_Impl(this);
                }
            }
        }
        return _bookmarkDao;
    }

    private static final String IDENTITY_HASH = "8a41c6e0f2b95d3e7c1a4f6b9d2e0c57";
}
