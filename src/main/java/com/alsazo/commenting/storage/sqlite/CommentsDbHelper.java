/*
 * Manages the SQLite file that holds the single "comments" table. Any version change, up or down,
 * drops the table and recreates it, so stored comments do not survive a schema change.
 */
package com.alsazo.commenting.storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommentsDbHelper extends SQLiteOpenHelper {

    public CommentsDbHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per comment, with "_id" as the SQLite row id. Replies are not stored; the column
        // names here must match those in CommentMapper.
        db.execSQL("CREATE TABLE comments"
                + " (_id"
                + " INTEGER  PRIMARY KEY,"
                + "comment_id TEXT ,"
                + "article_id TEXT ,"
                + "parent_id TEXT ,"
                + "is_moderator INTEGER ,"
                + "text TEXT ,"
                + "likes INTEGER ,"
                + "dislikes INTEGER ,"
                + "vote INTEGER ,"
                + "sender_id INTEGER ,"
                + "sender_photo_url TEXT ,"
                + "sender_name TEXT ,"
                + "timestamp INTEGER ,"
                + "status TEXT )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same drop-and-recreate path as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table along with all its rows before recreating the current schema.
        db.execSQL("DROP TABLE IF EXISTS comments");
        onCreate(db);
    }
}
