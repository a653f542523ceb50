/*
 * Implements EventsDatabase. On first open, the open helper creates the events table and Room's
 * master table and records the schema's identity hash. On every open, it hands the connection to
 * the invalidation tracker, which watches the events table alone. eventDao builds one
 * EventDao_Impl lazily and returns that same object on each later call.
 */
package com.alsazo.datacollector.data.persistence;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * What room-compiler generates for {@link EventsDatabase} (no annotation processor runs in this
 * build): creates the events table and hands out the DAO.
 */
public final class EventsDatabase_Impl extends EventsDatabase {

    private volatile EventDao _eventDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Version 1 here matches the version in the @Database annotation on EventsDatabase.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                // Column types and nullability mirror EventEntity: latitude and longitude are the
                // only columns without NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`sessionId` TEXT NOT NULL, `sessionStartedAt` TEXT NOT NULL, "
                        + "`sessionStartedTz` TEXT NOT NULL, `capturedAt` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, "
                        + "`eventType` TEXT NOT NULL, `payload` TEXT NOT NULL, `additionalData` TEXT NOT NULL, "
                        + "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Stores the identity hash in Room's master table so that later opens can compare
                // it with the hash passed to RoomOpenHelper.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `events`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                // Keeps the opened connection and starts the invalidation tracker on it each time
                // the database is opened.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                // Reports any existing schema as valid without comparing its columns to
                // EventEntity.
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
        // The two maps are empty because there are no shadow tables and no views; "events" is the
        // only table tracked for changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "events");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since the delete blocks.
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `events`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    @NonNull
    public EventDao eventDao() {
        // The check is repeated inside the lock on the volatile field, so at most one
        // EventDao_Impl is built even when several threads make their first call at once.
        if (_eventDao == null) {
            synchronized (this) {
                if (_eventDao == null) {
                    _eventDao = new EventDao_Impl(this);
                }
            }
        }
        return _eventDao;
    }

    private static final String IDENTITY_HASH = "5f3c1c2b8e0d4a7f9b6e2d1c0a9f8e7d";
}
