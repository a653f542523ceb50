/*
 * Implements BookmarkDao on a RoomDatabase. Inserts and deletes of whole entities go through
 * adapters that bind articleId at index 1 and userId at index 2. Every write runs in its own
 * transaction, so a batch lands whole or not at all. Both list queries share read, which walks the
 * cursor into BookmarkEntity objects, while count runs at once on the caller's thread. Each query
 * closes its cursor and releases its statement in finally, even when reading throws.
 */
package com.solrodor.news.bookmarks.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solrodor.news.bookmarks.data.db.entity.BookmarkEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;

/**
 * What room-compiler generates for {@link BookmarkDao} (no annotation processor runs in this build).
 * The Maybe queries run when subscribed, as Room's RxJava 2 support does, and emit the list (empty
 * when nothing is stored).
 */
public final class BookmarkDao_Impl implements BookmarkDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<BookmarkEntity> __insertionAdapterOfBookmarkEntity;
    private final EntityDeletionOrUpdateAdapter<BookmarkEntity> __deletionAdapterOfBookmarkEntity;

    public BookmarkDao_Impl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookmarkEntity = new EntityInsertionAdapter<BookmarkEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Same SQL as the DAO's REPLACE strategy; the column order here fixes the bind
                // indexes below.
                return "INSERT OR REPLACE INTO `bookmarks` (`articleId`,`userId`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, BookmarkEntity entity) {
                statement.bindString(1, entity.getArticleId());
                statement.bindString(2, entity.getUserId());
            }
        };
        this.__deletionAdapterOfBookmarkEntity = new EntityDeletionOrUpdateAdapter<BookmarkEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Matches both key columns, so one user's removal leaves other users' rows for
                // that article.
                return "DELETE FROM `bookmarks` WHERE `articleId` = ? AND `userId` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, BookmarkEntity entity) {
                statement.bindString(1, entity.getArticleId());
                statement.bindString(2, entity.getUserId());
            }
        };
    }

    @Override
    public void insert(List<BookmarkEntity> bookmarks) {
        // Room throws here if this is called inside a suspending transaction on this thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If any row fails, endTransaction runs without success and the whole batch rolls
            // back.
            __insertionAdapterOfBookmarkEntity.insert(bookmarks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(List<BookmarkEntity> bookmarks) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per entity; an entity with no matching row changes nothing.
            __deletionAdapterOfBookmarkEntity.handleMultiple(bookmarks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBookmarksForUser(List<String> articleIds, String userId) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM bookmarks WHERE userId = ? AND articleId IN (");
        // One placeholder per id: for ids [a, b] the SQL ends IN (?,?), binding userId at 1, a at
        // 2 and b at 3.
        StringUtil.appendPlaceholders(_stringBuilder, articleIds.size());
        _stringBuilder.append(")");
        // Compiled on each call because the placeholder count depends on the size of this list.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        _stmt.bindString(1, userId);
        int _argIndex = 2;
        for (String _item : articleIds) {
            _stmt.bindString(_argIndex, _item);
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Maybe<List<BookmarkEntity>> getByUserId(String userId) {
        return Maybe.fromCallable(() -> {
            // Acquired inside the callable, so each subscription gets its own statement, which
            // read then releases.
            final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM bookmarks WHERE userId = ?", 1);
            statement.bindString(1, userId);
            return read(statement);
        });
    }

    @Override
    public Maybe<List<BookmarkEntity>> getAll() {
        return Maybe.fromCallable(() -> read(RoomSQLiteQuery.acquire("SELECT * FROM bookmarks", 0)));
    }

    @Override
    public int count() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM bookmarks", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // COUNT(*) yields one row; the 0 covers only a cursor with none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Takes over the statement and releases it here whatever happens.
     */
    private List<BookmarkEntity> read(RoomSQLiteQuery statement) {
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Columns are found by name, so their order in SELECT * does not matter; a missing
            // column throws.
            final int articleId = CursorUtil.getColumnIndexOrThrow(cursor, "articleId");
            final int userId = CursorUtil.getColumnIndexOrThrow(cursor, "userId");
            // No rows give an empty list, which Maybe emits as a value rather than completing
            // empty.
            final List<BookmarkEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new BookmarkEntity(cursor.getString(articleId), cursor.getString(userId)));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
