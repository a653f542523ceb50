/*
 * Caches author records (id, name, image URL, bio, followed flag) in one SQLite table where
 * author_id is unique, so saving a known id replaces the earlier row. The followById, getById,
 * isFollowedById and save wrappers fetch the writable database from the MirrorDatabaseHelper and
 * forward to overloads that take a database, while the count methods use the readable one. The
 * followed flag is written with CommonUtils.toInt and read back with CommonUtils.isOne. Authors
 * with a missing or "null" id, and unfollowed authors, can be counted and deleted as groups.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.data.Author;

/**
 * Database helper to deal with the Authors table
 *
 */
public class AuthorHelper {


    public interface AuthorColumns extends BaseColumns {

        /** String author id */
        String AUTHOR_ID = "author_id";

        /** String author name */
        String AUTHOR_NAME = "author_name";

        /** String author image URL */
        String AUTHOR_IMAGE_URL = "author_image_url";

        /** String author bio */
        String AUTHOR_BIO = "author_bio";

        /** Integer author followed flag (0 is false, 1 is true) */
        String AUTHOR_FOLLOWED = "author_followed";
    }

    public static final String AUTHOR_TABLE = "author_table";

    /**
     * author_id is UNIQUE with ON CONFLICT REPLACE. Inserting an existing id deletes the old row
     * and inserts a new one with a fresh _ID, so _ID values do not stay the same across saves.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + AUTHOR_TABLE + "("
            + BaseColumns._ID + " INTEGER "
            + " PRIMARY KEY AUTOINCREMENT , "

            + AuthorColumns.AUTHOR_ID + " TEXT , "
            + AuthorColumns.AUTHOR_NAME + " TEXT , "
            + AuthorColumns.AUTHOR_IMAGE_URL + " TEXT , "
            + AuthorColumns.AUTHOR_BIO + " TEXT , "
            + AuthorColumns.AUTHOR_FOLLOWED + " INTEGER , "

            + " UNIQUE (" + AuthorColumns.AUTHOR_ID + ") ON CONFLICT REPLACE "
            + ")";

    private static final String SQL_SELECT_AUTHOR_BY_ITS_ID =
            " SELECT  * "
                    + " FROM " + AUTHOR_TABLE
                    + " WHERE " + AuthorColumns.AUTHOR_ID + " =? ";

    private final MirrorDatabaseHelper databaseHelper;


    public AuthorHelper(MirrorDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Reads the first row into an Author, or returns null when the cursor is empty. The cursor is
     * closed on both paths, so callers must not use it afterwards. The flag is decoded with
     * CommonUtils.isOne to match how save encodes it.
     */
    private Author convertCursorToSingleAuthor(Cursor cursor) {

        if (cursor.getCount() == 0) {
            CommonUtils.closeCursor(cursor);
            return null;
        }
        cursor.moveToFirst();

        final String id = cursor.getString(cursor.getColumnIndex(AuthorColumns.AUTHOR_ID));
        final String name = cursor.getString(cursor.getColumnIndex(AuthorColumns.AUTHOR_NAME));
        final String imageUrl = cursor.getString(cursor.getColumnIndex(AuthorColumns.AUTHOR_IMAGE_URL));
        final String bio = cursor.getString(cursor.getColumnIndex(AuthorColumns.AUTHOR_BIO));
        final boolean followed = CommonUtils.isOne(cursor.getInt(cursor.getColumnIndex(AuthorColumns.AUTHOR_FOLLOWED)));

        final Author author = new Author(id, name, imageUrl, bio, followed);

        CommonUtils.closeCursor(cursor);

        return author;
    }

    /**
     * Every no-argument wrapper below goes through the writable database, including the read-only
     * getById and isFollowedById.
     */
    private SQLiteDatabase getDatabase() {
        return databaseHelper.getWritableDatabase();
    }

    /**
     * Creation of the schema and table
     *
     * @param db
     *            database to reach the schema and table
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Upgrade old db's schema to new one
     *
     * @param db SQLiteDatabase db
     * @param oldVersion  int oldVersion
     * @param newVersion  int newVersion
     */
    public static void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only databases older than version 28 lose this table. For example, an upgrade from 27
        // drops it and recreates it empty, while an upgrade from 28 or later keeps all rows.
        if(oldVersion < 28) {
            // Drop the old table and create it again
            db.execSQL("DROP TABLE IF EXISTS " + AUTHOR_TABLE);
            onCreate(db);
        }
    }

    /** Count how many cached authors have no valid id */
    public long countAuthorsWithoutId() {
        final SQLiteDatabase databaseReadable =
                databaseHelper.getReadableDatabase();
        // Three cases count as having no id: the literal text "null", the empty string, and SQL
        // NULL. The "=" comparisons are case-sensitive, so the text "NULL" is not matched.
        final String selection = AuthorColumns.AUTHOR_ID + " =?  OR " + AuthorColumns.AUTHOR_ID + " =?  OR " + AuthorColumns.AUTHOR_ID + " IS NULL";
        final String[] whereArgs = {
                "null", ""
        };
        return DatabaseUtils.queryNumEntries(databaseReadable, AUTHOR_TABLE, selection, whereArgs);
    }

    /** Count how many rows are cached */
    public long countRows() {
        final SQLiteDatabase databaseReadable =
                databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(databaseReadable, AUTHOR_TABLE);
    }

    public long countUnfollowedAuthors() {
        final SQLiteDatabase databaseReadable =
                databaseHelper.getReadableDatabase();
        // Matches the stored form of false as produced by CommonUtils.toInt, the same conversion
        // that followById and save write. Rows whose flag is NULL are not counted.
        final String selection = AuthorColumns.AUTHOR_FOLLOWED + " =? ";
        final String[] whereArgs = {
                String.valueOf(CommonUtils.toInt(false))
        };
        return DatabaseUtils.queryNumEntries(databaseReadable, AUTHOR_TABLE, selection, whereArgs);
    }

    /**
     * Delete authors without a valid id
     *
     * @return Integer          Number of rows affected
     */
    public int deleteAuthorsWithoutID(final SQLiteDatabase sqLiteDatabase) {

        // Uses the same three-way test as countAuthorsWithoutId, but runs against the database the
        // caller passes in rather than one from the helper.
        String whereClause = AuthorColumns.AUTHOR_ID + " =?  OR " + AuthorColumns.AUTHOR_ID + " =?  OR " + AuthorColumns.AUTHOR_ID + " IS NULL";
        String[] whereArgs = {
                "null", ""
        };

        return sqLiteDatabase.delete(AUTHOR_TABLE, whereClause, whereArgs);
    }

    /**
     * Delete unfollowed authors
     *
     * @return Integer          Number of rows affected
     */
    public int deleteUnfollowed(final SQLiteDatabase sqLiteDatabase) {

        // Removes every author whose flag equals the encoded false and leaves both followed
        // authors and authors with a NULL flag.
        String whereClause = AuthorColumns.AUTHOR_FOLLOWED + " =? ";
        String[] whereArgs = {
                String.valueOf(CommonUtils.toInt(false))
        };

        return sqLiteDatabase.delete(AUTHOR_TABLE, whereClause, whereArgs);
    }


    /**
     * @param authorId      String primary key of author
     * @param followed      boolean authors followed status (true | false)
     * @return boolean      whether the update was successful or not
     */
    public boolean followById(final String authorId, final boolean followed) {
        return followById(getDatabase(), authorId, followed);
    }

    public Author getById(final String authorId) {
        return getById(getDatabase(), authorId);
    }

    public boolean isFollowedById(final String authorId) {
        return isFollowedById(getDatabase(), authorId);
    }

    public long save(final Author author) {
        return save(getDatabase(), author);
    }

    /**
     * @param authorId      String primary key of author
     * @param followed      boolean authors followed status (true | false)
     * @return boolean      whether the update was successful or not
     */
    public boolean followById(final SQLiteDatabase sqLiteDatabase, final String authorId, final boolean followed) {

        // A null or empty id returns false without touching the database.
        if (TextUtils.isEmpty(authorId)) {
            return false;
        }

        ContentValues updateValues = new ContentValues(1);
        updateValues.put(AuthorColumns.AUTHOR_FOLLOWED, CommonUtils.toInt(followed));

        String whereClause = AuthorColumns.AUTHOR_ID + "=?";
        String[] whereArgs = {
                authorId
        };
        // update returns the number of matched rows, which the unique author_id limits to 0 or 1.
        // A false result therefore means no author with this id is cached.
        return sqLiteDatabase.update(AUTHOR_TABLE, updateValues, whereClause, whereArgs) != 0;
    }

    public Author getById(final SQLiteDatabase sqLiteDatabase, final String authorId) {
        // A null or empty id returns null straight away. Otherwise the single-row lookup is
        // converted, so an unknown id also yields null.
        if (TextUtils.isEmpty(authorId)) {
            return null;
        }
        return convertCursorToSingleAuthor(sqLiteDatabase.rawQuery(SQL_SELECT_AUTHOR_BY_ITS_ID, new String[]{authorId}));
    }

    public boolean isFollowedById(final SQLiteDatabase sqLiteDatabase, final String authorId) {
        if (TextUtils.isEmpty(authorId)) {
            return false;
        }
        final Cursor cursor = sqLiteDatabase.rawQuery(SQL_SELECT_AUTHOR_BY_ITS_ID, new String[]{authorId});


        // A missing author reads as not followed, the same answer as an author whose flag is
        // false.
        if (cursor == null || cursor.getCount() == 0) {
            CommonUtils.closeCursor(cursor);
            return false;
        }
        cursor.moveToFirst();
        final boolean followed = CommonUtils.isOne(cursor.getInt(cursor.getColumnIndex(AuthorColumns.AUTHOR_FOLLOWED)));

        CommonUtils.closeCursor(cursor);

        return followed;
    }


    public long save(final SQLiteDatabase databaseWritable, final Author author) {
        // Ids that are null, empty, or the text "null" in any letter case are rejected with -1 and
        // nothing is written. The author itself must be non-null.
        if (TextUtils.isEmpty(author.getAuthorId()) || author.getAuthorId().equalsIgnoreCase("null")) {
            return -1;
        }

        ContentValues values = new ContentValues(5);

        values.put(AuthorColumns.AUTHOR_NAME, author.getAuthorName());
        values.put(AuthorColumns.AUTHOR_ID, author.getAuthorId());
        values.put(AuthorColumns.AUTHOR_BIO, author.getAuthorBio());
        values.put(AuthorColumns.AUTHOR_IMAGE_URL, author.getAuthorImageUrl());
        values.put(AuthorColumns.AUTHOR_FOLLOWED, CommonUtils.toInt(author.isFollowed()));

        // insert returns the new row id, or -1 on failure. Because author_id is unique, saving a
        // known id replaces that author's whole row, including the followed flag.
        return databaseWritable.insert(AUTHOR_TABLE, null, values);
    }
}
