/*
 * Implements EventDao directly on Room's runtime classes. The constructor prepares an insert
 * adapter, a delete-by-id adapter and a shared delete-all statement, all tied to one RoomDatabase,
 * and each write runs inside its own transaction. The two reads wrap their query in a Single that
 * runs only when subscribed and maps every cursor row back to an EventEntity through read. Column
 * names and bind positions must match the table that EventsDatabase_Impl creates. The column order
 * in the insert query fixes the indexes used in bind.
 */
package com.alsazo.datacollector.data.persistence;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

/**
 * What room-compiler generates for {@link EventDao} (no annotation processor runs in this build).
 * The Single queries run when subscribed, as Room's RxJava 2 support does.
 */
public final class EventDao_Impl implements EventDao {

    /**
     * Every adapter and statement here is tied to this database, which also begins and ends the
     * transactions below.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;
    private final EntityDeletionOrUpdateAdapter<EventEntity> __deletionAdapterOfEventEntity;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public EventDao_Impl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. An entity built with the default id 0 gets a fresh key. One
                // carrying id 7 is stored as 7, and OR ABORT makes the insert fail if row 7
                // already exists.
                return "INSERT OR ABORT INTO `events` (`sessionId`,`sessionStartedAt`,`sessionStartedTz`,`capturedAt`,"
                        + "`latitude`,`longitude`,`eventType`,`payload`,`additionalData`,`id`) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, EventEntity entity) {
                // Positions 1 to 10 follow the column list of the insert query, so moving a column
                // there means renumbering here.
                statement.bindString(1, entity.getSessionId());
                statement.bindString(2, entity.getSessionStartedAt());
                statement.bindString(3, entity.getSessionStartedTz());
                statement.bindLong(4, entity.getCapturedAt());
                // Latitude and longitude are nullable, so a missing fix is stored as SQL NULL
                // rather than 0.0.
                if (entity.getLatitude() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindDouble(5, entity.getLatitude());
                }
                if (entity.getLongitude() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(6, entity.getLongitude());
                }
                statement.bindString(7, entity.getEventType());
                statement.bindString(8, entity.getPayload());
                statement.bindString(9, entity.getAdditionalData());
                // The id is bound last to match the trailing nullif(?, 0) placeholder.
                statement.bindLong(10, entity.getId());
            }
        };
        this.__deletionAdapterOfEventEntity = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Rows are matched on id alone; the other fields of the passed entity play no
                // part.
                return "DELETE FROM `events` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, EventEntity entity) {
                statement.bindLong(1, entity.getId());
            }
        };
        // One compiled DELETE statement is reused across deleteAll calls through acquire and
        // release.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM events";
            }
        };
    }

    @Override
    public void insert(EventEntity event) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An insert that fails, such as one with a duplicate id, throws before
            // setTransactionSuccessful, so endTransaction rolls it back.
            __insertionAdapterOfEventEntity.insert(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteEvents(List<EventEntity> events) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes each entity by its id inside the one transaction, so an exception rolls back
            // every deletion in the list. An entity with no matching row deletes nothing and
            // raises no error.
            __deletionAdapterOfEventEntity.handleMultiple(events);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction and released in the outer finally, so
        // it returns to the shared slot even when the delete or the transaction throws.
        final SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(stmt);
        }
    }

    @Override
    public Single<List<EventEntity>> getEventsByType(String type) {
        // fromCallable defers the query until subscription. It therefore runs on whatever
        // scheduler the caller subscribes on, and it runs again for each new subscription.
        return Single.fromCallable(() -> {
            // The pooled query object is handed to read, which releases it after use.
            final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM events WHERE eventType = ? ORDER BY id", 1);
            statement.bindString(1, type);
            return read(statement);
        });
    }

    @Override
    public Single<List<EventEntity>> getAllEvents() {
        // Deferred the same way as getEventsByType; the query has no arguments, hence the count of
        // 0.
        return Single.fromCallable(() -> read(RoomSQLiteQuery.acquire("SELECT * FROM events ORDER BY id", 0)));
    }

    private List<EventEntity> read(RoomSQLiteQuery statement) {
        // Runs the query without a cancellation signal and outside any transaction.
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws here instead of letting the loop read the wrong data.
            final int sessionId = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
            final int startedAt = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartedAt");
            final int startedTz = CursorUtil.getColumnIndexOrThrow(cursor, "sessionStartedTz");
            final int capturedAt = CursorUtil.getColumnIndexOrThrow(cursor, "capturedAt");
            final int latitude = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            final int longitude = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            final int eventType = CursorUtil.getColumnIndexOrThrow(cursor, "eventType");
            final int payload = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
            final int additionalData = CursorUtil.getColumnIndexOrThrow(cursor, "additionalData");
            final int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // The list is sized to the row count so it does not grow while being filled.
            final List<EventEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL latitude or longitude is tested with isNull first, because getDouble
                // cannot return null. The entity therefore gets back the null that was stored.
                result.add(new EventEntity(cursor.getString(sessionId), cursor.getString(startedAt), cursor.getString(startedTz),
                        cursor.getLong(capturedAt),
                        cursor.isNull(latitude) ? null : cursor.getDouble(latitude),
                        cursor.isNull(longitude) ? null : cursor.getDouble(longitude),
                        cursor.getString(eventType), cursor.getString(payload), cursor.getString(additionalData),
                        cursor.getLong(id)));
            }
            return result;
        } finally {
            // The cursor is closed and the query returned to its pool even when mapping a row
            // throws.
            cursor.close();
            statement.release();
        }
    }
}
