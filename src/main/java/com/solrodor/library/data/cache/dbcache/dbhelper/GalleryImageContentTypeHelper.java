/*
 * Stores the images of a photo gallery in the gallery_image_content_type table and reads them
 * back. The static onCreate and onUpgrade build or rebuild the table during schema setup. The
 * instance methods read and write through the shared MirrorDatabaseHelper. The list save keeps
 * only IMAGE entries, numbers them in order and inserts one row each under the gallery's
 * CompositeId. getImageContentsFor later finds those rows by the same prefixed id text and returns
 * them sorted by that number. Each row also keeps the gallery's raw row id in parent_fk_id, which
 * references the photo gallery table.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import static app.util.CommonUtils.closeCursor;
import static app.util.CommonUtils.hasRows;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.CREATE_TABLE;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.DROP_TABLE_IF_EXISTS;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.EQUALS;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.INTEGER_TYPE;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.PRIMARY_KEY_AUTOINCREMENT;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.QUESTION_MARK;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.TEXT_TYPE;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Pair;

import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.library.data.data.ImageContentType;
import com.alsazo.remote.model.content.ContentImage;

import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.List;

public class GalleryImageContentTypeHelper {

    private final MirrorDatabaseHelper databaseHelper;

    /**
     * Combined with each new row id in a CompositeId, so image ids are told apart from ids of
     * other content tables.
     */
    protected static final String ID_PREFIX = "GALLERY_IMAGE_";
    public static final String TABLE = "gallery_image_content_type";

    /**
     * parent_id holds the gallery's prefixed id as text and is the key used for lookups, while
     * parent_fk_id holds its raw row id for the foreign key. When foreign key enforcement is on
     * for the connection, deleting a gallery row also deletes its image rows.
     */
    private static final String SQL_CREATE_TABLE = CREATE_TABLE + TABLE + " ("
            + BaseColumns._ID + INTEGER_TYPE + PRIMARY_KEY_AUTOINCREMENT + ", "
            + ImageContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID + TEXT_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_ORDER_IN_PARENT + INTEGER_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_CAPTION + TEXT_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_ALT_TEXT + TEXT_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_IMAGE_CREDIT + TEXT_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_WIDTH + INTEGER_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_HEIGHT + INTEGER_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_CROP_NAME + TEXT_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_URL + TEXT_TYPE + ", "
            + ImageContentTypeColumns.COLUMN_PARENT_FK_ID + INTEGER_TYPE
            + " NOT NULL, FOREIGN KEY(" + ImageContentTypeColumns.COLUMN_PARENT_FK_ID + ") REFERENCES "
            + PhotoGalleryContentTypeHelper.TABLE_GALLERY + "(" + BaseColumns._ID + ")  ON DELETE CASCADE);";

    public interface ImageContentTypeColumns extends BaseColumns {
        String COLUMN_CONTENT_TYPE_PARENT_ID = "parent_id";
        String COLUMN_ORDER_IN_PARENT = "order_in_parent";
        String COLUMN_PARENT_FK_ID = "parent_fk_id";
        String COLUMN_CAPTION = "caption";
        String COLUMN_ALT_TEXT = "alt_text";
        String COLUMN_IMAGE_CREDIT = "image_credit";
        String COLUMN_WIDTH = "width";
        String COLUMN_HEIGHT = "height";
        String COLUMN_CROP_NAME = "crop_name";
        String COLUMN_URL = "url";
    }

    public GalleryImageContentTypeHelper(MirrorDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 28 lose this table and get it rebuilt empty, so any cached
        // images are dropped. Later versions keep the table as it is.
        if (oldVersion < 28) {
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE);
            onCreate(db);
        }
    }

    public long countRows() {
        return DatabaseUtils.queryNumEntries(this.databaseHelper.getReadableDatabase(), TABLE);
    }

    /**
     * Columns are found by name, so their order in the table does not matter. getColumnIndex
     * returns -1 for a missing column, and the getter then throws. Only the caption, alt text,
     * credit, size, crop name and url columns are copied; ids and order are not.
     */
    protected ImageContentType cursorToImageContentType(Cursor cursor) {
        ImageContentType item = new ImageContentType();
        item.setAltText(cursor.getString(cursor.getColumnIndex(ImageContentTypeColumns.COLUMN_ALT_TEXT)));
        item.setImageCredit(cursor.getString(cursor.getColumnIndex(ImageContentTypeColumns.COLUMN_IMAGE_CREDIT)));
        item.setWidth(cursor.getInt(cursor.getColumnIndex(ImageContentTypeColumns.COLUMN_WIDTH)));
        item.setHeight(cursor.getInt(cursor.getColumnIndex(ImageContentTypeColumns.COLUMN_HEIGHT)));
        item.setCaption(cursor.getString(cursor.getColumnIndex(ImageContentTypeColumns.COLUMN_CAPTION)));
        item.setCropName(cursor.getString(cursor.getColumnIndex(ImageContentTypeColumns.COLUMN_CROP_NAME)));
        item.setLink(cursor.getString(cursor.getColumnIndex(ImageContentTypeColumns.COLUMN_URL)));
        return item;
    }

    /**
     * Returns a new list, which is empty for a null or empty parentId without any query being run.
     * The id is bound as a query argument rather than spliced into the SQL. Rows come sorted by
     * order_in_parent, so images return in the order save numbered them.
     */
    public List<ImageContentType> getImageContentsFor(String parentId) {
        List<ImageContentType> results = new LinkedList<ImageContentType>();
        if (TextUtils.isEmpty(parentId)) {
            return results;
        }
        Cursor cursor = this.databaseHelper.getReadableDatabase().query(TABLE, null,
                ImageContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID + EQUALS + QUESTION_MARK,
                new String[] { parentId },
                null, null, ImageContentTypeColumns.COLUMN_ORDER_IN_PARENT + " ASC");
        if (hasRows(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ImageContentType imageContentType = cursorToImageContentType(cursor);
                if (imageContentType != null) {
                    results.add(imageContentType);
                }
                cursor.moveToNext();
            }
        }
        closeCursor(cursor);
        return results;
    }

    /**
     * Filtering happens before the zip with the counter, so order numbers run consecutively among
     * images only: for [image, video, image] the two images get 0 and 1. The zip ends when the
     * list runs out. No scheduler is set, so the whole chain runs on the calling thread and the
     * rows exist when this returns.
     */
    public void save(List<ContentImage> galleryImages, final CompositeId galleryId) {
        Observable.fromIterable(galleryImages)
                .filter(image -> ContentType.IMAGE.isContentType(image.getType()))
                .zipWith(Observable.range(0, Integer.MAX_VALUE), Pair::new)
                .subscribe(pair -> save(pair, galleryId));
    }

    private CompositeId save(Pair<ContentImage, Integer> pair, CompositeId parent) {
        return save(pair.first, parent, pair.second);
    }

    /**
     * Writes one row and returns a CompositeId built from the new row id and ID_PREFIX. parentId
     * is read directly, so it must not be null. insert reports a failure as -1 rather than
     * throwing, and that value then goes into the returned id.
     */
    public CompositeId save(ContentImage contentImage, CompositeId parentId, int order) {
        ContentValues cv = new ContentValues(8);
        cv.put(ImageContentTypeColumns.COLUMN_CONTENT_TYPE_PARENT_ID, parentId.prefixed_id);
        cv.put(ImageContentTypeColumns.COLUMN_PARENT_FK_ID, parentId.raw_id);
        cv.put(ImageContentTypeColumns.COLUMN_ORDER_IN_PARENT, order);
        cv.put(ImageContentTypeColumns.COLUMN_CAPTION, contentImage.getCaption());
        cv.put(ImageContentTypeColumns.COLUMN_IMAGE_CREDIT, contentImage.getImageCredit());
        cv.put(ImageContentTypeColumns.COLUMN_WIDTH, contentImage.getWidth());
        cv.put(ImageContentTypeColumns.COLUMN_HEIGHT, contentImage.getHeight());
        cv.put(ImageContentTypeColumns.COLUMN_URL, contentImage.getUrl());
        long db_id = this.databaseHelper.getWritableDatabase().insert(TABLE, null, cv);
        return new CompositeId(db_id, ID_PREFIX);
    }
}
