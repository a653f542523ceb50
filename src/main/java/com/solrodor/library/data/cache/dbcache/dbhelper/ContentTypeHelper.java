/*
 * Stores the content blocks of articles as ordered rows, covering text, images, video, Instagram
 * and tweet items. Each row points to a parent row in article_content_type and is tagged with a
 * topic key and an origin article id. save inserts one block and returns its row id wrapped in a
 * CompositeId. The getContentFor methods read back the blocks under one parent, sorted by
 * order_in_parent, and turn each row into a Content through buildContentFromCursor. The deletes
 * remove blocks by topic and article, or those whose article no longer appears for a subcategory,
 * and onCreate and onUpgrade build the table and its index.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import app.util.CommonUtils;

import com.solrodor.library.DebugConfig;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ContentBuilder;
import com.solrodor.library.data.data.ContentDb;
import com.solrodor.library.data.data.TopicArticleKey;
import com.solrodor.library.utils.PerformanceLogger;

import java.util.ArrayList;
import java.util.List;

public class ContentTypeHelper {

    /**
     * Column names shared by the create statement, every query and save. An existing table keeps
     * the columns it was created with until it is recreated.
     */
    public interface ContentTypeColumns extends BaseColumns {

        /** The column for the parent article content row id (FK) */
        String COLUMN_CONTENT_TYPE_PARENT_ID = "parent_id";

        /* Column for the topic key */
        String COLUMN_TACO_KEY = "taconame";

        /* Column for the article's origin ID */
        String COLUMN_ORIGIN_ARTICLE_ID = "origin_article_id";

        /* Column for the Content text */
        String COLUMN_TEXT = "text";

        /* Column for the content title  */
        String COLUMN_TITLE = "title";

        /* Column for the content caption */
        String COLUMN_CAPTION = "caption";

        /* Column for the content image URL (if any) */
        String COLUMN_IMAGE_SRC = "image_src";

        /* Column for the image Width (if any) */
        String COLUMN_IMAGE_WIDTH = "image_width";

        /* Column for the image Height (if any) */
        String COLUMN_IMAGE_HEIGHT = "image_height";

        /* Column for the type of media  */
        String COLUMN_TYPE = "content_type";

        /* Column for the video subtype */
        String COLUMN_VIDEO_SUBTYPE = "content_video_subtype";

        /* Column for the video id */
        String COLUMN_VIDEO_ID = "content_video_id";

        /* Column for the Instagram id */
        String COLUMN_INSTAGRAM_ID = "content_instagram_id";

        /* Column for the Instagram html */
        String COLUMN_INSTAGRAM_HTML = "content_instagram_html";

        /** Column for the content tweet id */
        String COLUMN_TWEET_ID = "column_tweet_id";

        /** Column for knowing the order of the row inside its parent list */
        String COLUMN_ORDER_IN_PARENT = "order_in_parent";

        /** Credit for an image */
        String COLUMN_IMAGE_CREDIT = "column_image_credit";
    }

    public static final String TABLE = "content_type";

    /**
     * parent_id is NOT NULL and references _ID of article_content_type with ON DELETE CASCADE.
     * Deleting a parent row therefore removes its content rows whenever SQLite foreign key
     * enforcement is on for the connection.
     */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE "
            + TABLE + "("
            + BaseColumns._ID + " INTEGER "
            + " PRIMARY KEY AUTOINCREMENT , "

            + ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + " TEXT , "
            + ContentTypeColumns.COLUMN_TACO_KEY + " TEXT , "
            + ContentTypeColumns.COLUMN_TEXT + " TEXT , "
            + ContentTypeColumns.COLUMN_TITLE + " TEXT , "
            + ContentTypeColumns.COLUMN_CAPTION + " TEXT , "
            + ContentTypeColumns.COLUMN_IMAGE_SRC + " TEXT , "

            + ContentTypeColumns.COLUMN_IMAGE_WIDTH + " INTEGER , "
            + ContentTypeColumns.COLUMN_IMAGE_HEIGHT + " INTEGER , "

            + ContentTypeColumns.COLUMN_TYPE + " TEXT , "

            + ContentTypeColumns.COLUMN_VIDEO_SUBTYPE + " TEXT , "
            + ContentTypeColumns.COLUMN_VIDEO_ID + " TEXT , "
            + ContentTypeColumns.COLUMN_INSTAGRAM_ID + " TEXT , "
            + ContentTypeColumns.COLUMN_INSTAGRAM_HTML + " TEXT , "

            + ContentTypeColumns.COLUMN_TWEET_ID + " TEXT , "

            + ContentTypeColumns.COLUMN_ORDER_IN_PARENT + " INTEGER , "

            + ContentTypeColumns.COLUMN_IMAGE_CREDIT + " TEXT , "

            + ContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID + " INTEGER "
            + " NOT NULL"
            + ","
            + " FOREIGN KEY(" + ContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID
            + ") REFERENCES "
            + "article_content_type" + "(" + BaseColumns._ID
            + ") ON DELETE CASCADE"

            + ");";

    private static final String EQUAL_FOR_TEXT_CONTENT = "=\"";

    private static final String END_QUOTA = "\" ";

    /** Prefix for the row ID */
    private static final String ID_PREFIX = "CONTENT_";

    private static final String CONTENT_TABLE_INDEX = "content_index";

    /**
     * The index covers the topic key and then the origin article id, the pair that getContentFor
     * and most deletes filter on. The leading column alone also serves the subcategory delete.
     */
    private static final String SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS "
            + CONTENT_TABLE_INDEX + " ON " + TABLE + " (" + ContentTypeColumns.COLUMN_TACO_KEY + ", " + ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + ");";

    private final MirrorDatabaseHelper databaseHelper;

    public ContentTypeHelper(MirrorDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Build content object from current content cursor
     *
     * @param cursor Cursor
     * @return Content
     */
    private Content buildContentFromCursor(final Cursor cursor) {

        // Reads the row the cursor currently points at without moving it, so the callers drive the
        // iteration. The cursor must include every column read here, which the getContentFor
        // queries ensure by passing a null projection. _ID is read as a string into the table id.
        return new ContentBuilder()
                .setText(cursor.getString(cursor.getColumnIndex(ContentTypeColumns.COLUMN_TEXT)))
                .setTitle(cursor.getString(cursor.getColumnIndex(ContentTypeColumns.COLUMN_TITLE)))
                .setImageSrc(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_IMAGE_SRC)))
                .setImageWidth(cursor.getInt(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_IMAGE_WIDTH)))
                .setImageHeight(cursor.getInt(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_IMAGE_HEIGHT)))
                .setCaption(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_CAPTION)))
                .setArticleContentType(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_TYPE)))
                .setTableId(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)))

                .setVideoId(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_VIDEO_ID)))
                .setVideoSubType(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_VIDEO_SUBTYPE)))
                .setInstagramId(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_INSTAGRAM_ID)))
                .setInstagramHtml(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_INSTAGRAM_HTML)))
                .setTweetId(cursor.getString(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_TWEET_ID)))
                .setOrderInParent(cursor.getInt(cursor.getColumnIndex(
                        ContentTypeColumns.COLUMN_ORDER_IN_PARENT)))
                .setImageCredit(cursor.getString(cursor.getColumnIndex(ContentTypeColumns
                        .COLUMN_IMAGE_CREDIT)))
                .build();
    }

    public static void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
        // The index is created after the table because it is defined on that table's columns.
        sqLiteDatabase.execSQL(SQL_CREATE_INDEX);
    }

    /**
     * Upgrade old db's schema to new one
     *
     * @param db SQLiteDatabase db
     * @param oldVersion  int oldVersion
     * @param newVersion  int newVersion
     */
    public static void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Only versions below 28 are rebuilt. For example, an upgrade from 27 drops all cached
        // content and recreates the empty table and index, while 28 and later keep their rows.
        if(oldVersion < 28) {
            recreateTables(db);
        }
    }

    private static void recreateTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        // Both drops use IF EXISTS, so the rebuild also runs when the table or index is absent.
        db.execSQL("DROP INDEX IF EXISTS " + CONTENT_TABLE_INDEX);

        onCreate(db);
    }

    /** Count how many rows are cached */
    public long countRows() {
        final SQLiteDatabase databaseReadable = databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(databaseReadable, TABLE);
    }

    /**
     * Delete all content of the topic whose article is no longer in the article table
     *
     * @param subcategory   String
     * @return int          int
     */
    public int deleteAllContentDeprecated(final SQLiteDatabase sqLiteDatabase,
                                          final String subcategory) {
        // Deletes this topic's rows whose origin article id no longer appears as article_id among
        // article_content_type rows with the same subcategory. By SQL NOT IN rules, if that
        // subquery returns any NULL article_id, no rows are deleted.
        final String whereClause = ContentTypeColumns.COLUMN_TACO_KEY + " =?  AND " +
                ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + " NOT IN (" +
                " SELECT " + "article_id" +
                " FROM " + "article_content_type" +
                " WHERE " + "article_subcategory" +
                " =? " +
                ")";

        // There are two placeholders, the outer one and then the subquery one, and both are bound
        // to the subcategory.
        final String[] whereArgs = {
                subcategory, subcategory
        };
        return sqLiteDatabase.delete(TABLE, whereClause, whereArgs);
    }

    /**
     * Delete all content from the article entry
     *
     * @param articleId String
     * @return int int
     */
    public int deleteAllContentFromArticleId(SQLiteDatabase sqLiteDatabase, String articleId, String topicKey) {
        final long startTime = System.currentTimeMillis();

        // Rows with order_in_parent -1 are kept, and so are rows where it is NULL, since "!="
        // against NULL is never true. Every other row of this article under this topic is removed.
        final String whereClause = ContentTypeColumns.COLUMN_TACO_KEY + " =? "
                + " AND " + ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + " =? "
                + " AND " + ContentTypeColumns.COLUMN_ORDER_IN_PARENT + " !=? ";

        final String[] whereArgs = {
                topicKey,
                articleId,
                String.valueOf(-1)
        };
        final int rowsDeleted =
                sqLiteDatabase.delete(TABLE, whereClause, whereArgs);

        // The timing is logged only in debug builds; the delete runs the same way either way.
        if (DebugConfig.isDebugBuild()) {
            PerformanceLogger
                    .log(startTime, "Deleted " + rowsDeleted + " content rows.");
        }
        return rowsDeleted;
    }


    /**
     * Return all the article contents
     */
    public List<Content> getContentFor(String articleId, String tacoKey) {

        // This subquery finds the parent id of the article's block at order 0, and the outer
        // clause built from it keeps only blocks of the same topic and article under that parent.
        // For example, blocks with parent 5 at orders 0, 1, 2 and parent 9 at orders 1, 2 give 5,
        // so the three parent-5 rows come back. A scalar subquery uses its first row, and with no
        // order-0 block it yields NULL and the list is empty.
        String where = " SELECT " + ContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID + " FROM " + TABLE
                + " WHERE " + ContentTypeColumns.COLUMN_TACO_KEY + " =? "
                + " AND " + ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + " =? "
                + " AND " + ContentTypeColumns.COLUMN_ORDER_IN_PARENT + " = 0";

        where = ContentTypeColumns.COLUMN_TACO_KEY + " =? "
                + " AND " + ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + " =? "
                + " AND " + ContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID + " = " + "("
                + where + ")";

        // The four arguments follow the placeholders in text order: the outer topic key and
        // article id first, then the same pair for the subquery.
        Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE,
                null,
                where,
                new String[]{
                        tacoKey,
                        articleId,
                        tacoKey,
                        articleId
                },
                null,
                null,
                ContentTypeColumns.COLUMN_ORDER_IN_PARENT + " ASC");

        // The list is created before reading, so an empty list rather than null comes back when
        // CommonUtils.hasRows rejects the cursor. The cursor is closed either way.
        List<Content> list = new ArrayList<>(16);
        if (CommonUtils.hasRows(cursor)) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(buildContentFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        CommonUtils.closeCursor(cursor);
        return list;
    }


    /**
     * Return all the article contents
     */
    public List<Content> getContentFor(String articleId, String tacoKey, String parentId) {

        // Does the same ordered read as the two-argument getContentFor, but with a parent id given
        // by the caller, so no order-0 block is needed.
        Cursor cursor = databaseHelper.getReadableDatabase().query(TABLE,
                null,
                ContentTypeColumns.COLUMN_TACO_KEY + " =? "
                        + " AND " + ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + " =? "
                        + " AND " + ContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID + " =? ",
                new String[]{
                        tacoKey,
                        articleId,
                        parentId
                },
                null,
                null,
                ContentTypeColumns.COLUMN_ORDER_IN_PARENT + " ASC");

        List<Content> list = new ArrayList<>(16);
        if (CommonUtils.hasRows(cursor)) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(buildContentFromCursor(cursor));
                cursor.moveToNext();
            }
        }
        CommonUtils.closeCursor(cursor);
        return list;
    }

    /**
     * Delete all the content for the passed topic and article keys
     *
     * @param listTacoTheoma List of TopicArticleKey
     * @return int           int
     */
    public int deleteAllContentDeprecated(final SQLiteDatabase sqLiteDatabase,
                                          List<TopicArticleKey> listTacoTheoma) {
        // Issues one delete per key and sums the counts; an empty list returns 0 without touching
        // the database.
        int rowsDeleted = 0;
        for (TopicArticleKey keys : listTacoTheoma) {
            final String whereClause = ContentTypeColumns.COLUMN_TACO_KEY + " =?  AND " +
                    ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID + " =? ";

            final String[] whereArgs = {
                    keys.topicKey, keys.articleId
            };
            rowsDeleted +=
                    sqLiteDatabase.delete(TABLE, whereClause, whereArgs);
        }
        return rowsDeleted;
    }


    public CompositeId save(final SQLiteDatabase sqLiteDatabase, final ContentDb content) {

        // Take a guess on how many values (columns) we'll put
        final int initialCapacity = 17;
        // The Instagram HTML column is not set here; updateInstagramHtml writes it later, matching
        // rows by Instagram id.
        ContentValues values = new ContentValues(initialCapacity);

        values.put(ContentTypeColumns.COLUMN_TEXT, content.getText());
        values.put(ContentTypeColumns.COLUMN_TITLE, content.getTitle());
        values.put(ContentTypeColumns.COLUMN_CAPTION, content.getCaption());
        values.put(ContentTypeColumns.COLUMN_IMAGE_SRC, content.getImageSrc());

        values.put(ContentTypeColumns.COLUMN_IMAGE_WIDTH, content.getImageWidth());
        values.put(ContentTypeColumns.COLUMN_IMAGE_HEIGHT, content.getImageHeight());

        values.put(ContentTypeColumns.COLUMN_TYPE, content.getContentType());

        values.put(ContentTypeColumns.COLUMN_VIDEO_SUBTYPE, content.getVideoSubType());
        values.put(ContentTypeColumns.COLUMN_VIDEO_ID, content.getVideoId());

        // Parent id is NOT NULL, so a null parent makes the insert throw.
        values.put(ContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID,
                content.getParentTableId());
        values.put(ContentTypeColumns.COLUMN_ORDER_IN_PARENT, content.getOrderInParent());

        values.put(ContentTypeColumns.COLUMN_INSTAGRAM_ID, content.getInstagramId());

        // The origin article id and the topic key together form the pair that getContentFor and
        // the deletes match on.
        values.put(ContentTypeColumns.COLUMN_ORIGIN_ARTICLE_ID, content.getParentArticleId());//parent key column
        values.put(ContentTypeColumns.COLUMN_TACO_KEY, content.getTopicKey());

        values.put(ContentTypeColumns.COLUMN_TWEET_ID, content.getTweetId());

        values.put(ContentTypeColumns.COLUMN_IMAGE_CREDIT, content.getImageCredit());

        // A failed insert throws, so no id is returned that a gallery could be saved under.
        final long id = sqLiteDatabase.insertOrThrow(TABLE, null, values);

        // The returned CompositeId holds the new row id and its prefixed form; for example, row 12
        // becomes "CONTENT_12".
        return new CompositeId(id, ID_PREFIX);
    }

    /**
     * Sets the HTML on every row with this Instagram id, whichever article the row belongs to, and
     * discards the number of updated rows.
     */
    public void updateInstagramHtml(SQLiteDatabase sqLiteDatabase, String instagramId, String html) {
        ContentValues values = new ContentValues(1);
        values.put(ContentTypeColumns.COLUMN_INSTAGRAM_HTML, html);

        String where = ContentTypeColumns.COLUMN_INSTAGRAM_ID + "=?";
        String[] whereArgs = new String[]{instagramId};

        sqLiteDatabase.update(TABLE, values, where, whereArgs);
    }
}
