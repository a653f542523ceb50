/*
 * Caches content JSON strings in one SQLite table, keyed by an article's table row id, through
 * static methods that each take the database from the caller. save inserts a row, while
 * queryContent and contains both run the same single-row query built in executeQuery. delete
 * removes the rows for one id and deleteAll empties the table. onCreate and onUpgrade own the
 * schema, and any upgrade discards every cached row.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import app.util.CommonUtils;

public class ArticleProcessingCacheHelper {

    public static interface ArticleProcessingCacheColumns extends BaseColumns {
        /* Column for an article table row id */
        public static final String COLUMN_ARTICLE_TABLE_ID = "article_table_id";

        /* Column for the content JSON */
        public static final String COLUMN_CONTENT_JSON = "content_json_key";

    }

    public static final String TABLE_NAME = "article_processing_cache_v2";

    /**
     * article_table_id has no unique constraint, so calling save twice for one id leaves two rows;
     * delete then removes every row with that id.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE_NAME + " ("
            + BaseColumns._ID + " INTEGER  PRIMARY KEY AUTOINCREMENT , "
            + ArticleProcessingCacheColumns.COLUMN_ARTICLE_TABLE_ID + " TEXT , "
            + ArticleProcessingCacheColumns.COLUMN_CONTENT_JSON + " TEXT  "
            + ")";

    /**
     * Runs the same one-row lookup as queryContent and reports whether any row came back. The
     * cursor is closed on the normal path and also before rethrowing when reading the count fails.
     * A null cursor counts as not contained.
     */
    public static boolean contains(SQLiteDatabase databaseReadable, String articleTableId) {
        Cursor cursor = executeQuery(databaseReadable, articleTableId);

        boolean contains = false;
        if (cursor != null) {
            try {
                contains = cursor.getCount() > 0;
            } catch (Throwable e) {
                CommonUtils.closeCursor(cursor);
                throw e;
            }
        }

        CommonUtils.closeCursor(cursor);

        return contains;
    }

    public static long countRows(SQLiteDatabase databaseReadable) {
        return DatabaseUtils.queryNumEntries(databaseReadable, TABLE_NAME);
    }

    public static int delete(SQLiteDatabase databaseWritable, String articleTableId) {
        final String where = ArticleProcessingCacheColumns.COLUMN_ARTICLE_TABLE_ID + " =? ";
        final String whereArgs[] = {articleTableId};
        return databaseWritable.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * The where clause "1" is true for every row, so the whole table is emptied and the number of
     * deleted rows is returned.
     */
    public static int deleteAll(SQLiteDatabase databaseWritable) {
        final String where = "1";
        final String whereArgs[] = null;
        return databaseWritable.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Selects only the content JSON column for rows matching the id, distinct and limited to one
     * row. No ordering is set, so when an id has duplicate rows, which one is returned is not
     * fixed.
     */
    private static Cursor executeQuery(SQLiteDatabase databaseReadable, String articleTableId) {
        final String selection = ArticleProcessingCacheColumns.COLUMN_ARTICLE_TABLE_ID + " =? ";
        final String selectionArgs[] = {articleTableId};
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;
        final String limit = String.valueOf(1);

        final String columns[] = {
                ArticleProcessingCacheColumns.COLUMN_CONTENT_JSON
        };

        final boolean distinct = true;

        return databaseReadable.query(distinct,
                                      TABLE_NAME,
                                      columns,
                                      selection,
                                      selectionArgs,
                                      groupBy,
                                      having,
                                      orderBy,
                                      limit);

    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Upgrade old db's schema to new one
     *
     * @param db         SQLiteDatabase db
     * @param oldVersion int oldVersion
     * @param newVersion int newVersion
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the old table and create it again
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // onCreate rebuilds the empty table right after the drop, so the table exists again when
        // the upgrade returns, whatever the old and new versions are.
        onCreate(db);
    }

    /**
     * Query the cached content JSON for an article
     *
     * @param articleTableId       String article table row id
     * @return String
     */
    public static String queryContent(SQLiteDatabase databaseReadable, String articleTableId) {
        // Returns null both when the query yields no cursor and when no row matches. Otherwise it
        // returns the JSON of the single selected row, which is itself null if null was saved.
        Cursor cursor = executeQuery(databaseReadable, articleTableId);
        if (cursor == null) {
            return null;
        }

        try {
            if (!cursor.moveToFirst()) {
                return null;
            }

            return cursor.getString(cursor.getColumnIndex(ArticleProcessingCacheColumns.COLUMN_CONTENT_JSON));
        } finally {
            cursor.close();
        }
    }

    public static void save(SQLiteDatabase databaseWritable,
                            String articleTableId,
                            String contentJson) {

        final int initialCapacity = 2;
        ContentValues values = new ContentValues(initialCapacity);

        values.put(ArticleProcessingCacheColumns.COLUMN_ARTICLE_TABLE_ID, articleTableId);
        values.put(ArticleProcessingCacheColumns.COLUMN_CONTENT_JSON, contentJson);

        // SQLite fills _ID through AUTOINCREMENT, and the row id that insert returns is not passed
        // back to the caller.
        databaseWritable.insert(TABLE_NAME, null, values);
    }
}
