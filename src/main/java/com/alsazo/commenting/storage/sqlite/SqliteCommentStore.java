/*
 * Implements CommentStore on a single SQLite table, using CommentMapper for conversions. Each
 * method wraps its database work in Observable.fromCallable, so nothing touches the database until
 * the Observable is subscribed to. The work then runs on the subscribing thread unless a scheduler
 * is applied. Every call asks the helper for the database again instead of keeping one open
 * handle.
 */
package com.alsazo.commenting.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.storage.CommentStore;

import io.reactivex.Observable;

import java.util.List;

public class SqliteCommentStore implements CommentStore {
    private CommentsDbHelper dbHelper;

    private CommentMapper mapper;

    public SqliteCommentStore(CommentsDbHelper dbHelper, CommentMapper mapper) {
        this.dbHelper = dbHelper;
        this.mapper = mapper;
    }

    @Override
    public Observable<Long> save(Comment comment) {
        // Emits the row id returned by SQLiteDatabase.insert, which is -1 when the insert fails.
        return Observable.fromCallable(() -> {
            ContentValues values = mapper.toContentValues(comment);
            return writableDb().insert("comments", null, values);
        });
    }

    @Override
    public Observable<Integer> delete(String commentId) {
        return Observable.fromCallable(() -> {
            String[] args = new String[]{commentId};
            // Removes every row with this comment id and emits how many rows were removed; the
            // count is 0 when none matched.
            return writableDb().delete("comments", "comment_id" +
                    " =? ", args);
        });
    }

    @Override
    public Observable<Integer> updateStatus(String commentId, String status) {
        // Changes only the status column, for every row with this comment id, and emits the number
        // of rows changed.
        return Observable.fromCallable(() -> {
            ContentValues values = new ContentValues(1);
            values.put("status", status);
            String[] args = new String[]{commentId};
            return writableDb().update("comments", values,
                    "comment_id" + " =? ", args);
        });
    }

    private SQLiteDatabase writableDb() {
        return dbHelper.getWritableDatabase();
    }

    @Override
    public Observable<List<Comment>> getComments(String senderId, String articleId) {
        return Observable.fromCallable(() -> {
            // Placeholders keep the sender and article ids as bound arguments instead of text
            // inside the SQL; a comment is returned only when both values match.
            String selection = String.format("%s = ? AND %s = ? ",
                    "sender_id", "article_id");
            String[] selectionArgs = new String[]{senderId, articleId};

            Cursor cursor = null;
            try {
                cursor = readableDb().query("comments", null, selection, selectionArgs,
                        null, null, null);
                // The list is built completely before the finally block closes the cursor, so no
                // comment refers to an open cursor.
                return mapper.toCommentList(cursor);
            } finally {
                closeCursor(cursor);
            }
        });
    }

    private static void closeCursor(Cursor cursor) {
        // Tolerates a null cursor, which happens when query throws before any assignment.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private SQLiteDatabase readableDb() {
        return dbHelper.getReadableDatabase();
    }
}
