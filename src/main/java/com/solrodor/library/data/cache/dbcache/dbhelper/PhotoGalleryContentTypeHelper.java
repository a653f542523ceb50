/*
 * Stores the photo galleries found in content in the photo_gallery_content_type table and reads
 * each one back with its images attached. save inserts one gallery row under its parent content's
 * CompositeId and returns a new CompositeId built from the gallery row id and ID_PREFIX. That
 * returned id is the one image rows must be saved under to be found again. getPhotoGalleryWith
 * finds gallery rows by the parent's raw id and turns each into a PhotoGalleryContentType. It then
 * uses the GalleryImageContentTypeHelper from the ObjectGraph to load the images whose parent id
 * matches the one rebuilt from the gallery row.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import static app.util.CollectionUtils.isEmpty;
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

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.library.data.data.PhotoGalleryContentType;
import com.alsazo.remote.model.content.ContentGallery;

import java.util.LinkedList;
import java.util.List;

public class PhotoGalleryContentTypeHelper {

    private final MirrorDatabaseHelper databaseHelper;

    /**
     * Used both when save builds its returned id and when processCursor rebuilds that id to look
     * up a gallery's images, so the two must stay the same constant.
     */
    public static final String ID_PREFIX = "PHOTO_GALLERY_";
    public static final String TABLE_GALLERY = "photo_gallery_content_type";

    /**
     * parent_fk_id references content_type(_id) with cascade. When foreign key enforcement is on,
     * removing a content row removes its galleries and, through the image table's own cascade,
     * their images.
     */
    private static final String SQL_CREATE_TABLE_GALLERY = CREATE_TABLE + TABLE_GALLERY + " (" + BaseColumns._ID + INTEGER_TYPE + PRIMARY_KEY_AUTOINCREMENT + ", "
            + PhotoGalleryContentTypeColumns.PARENT_ID + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.ORDER_IN_PARENT + INTEGER_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_ID + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_TITLE + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_URL + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_COVER_THUMBNAIL_IMAGE_URL + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_HEIGHT + INTEGER_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_WIDTH + INTEGER_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_CREDIT + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_ALT_TEXT + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_CAPTION + TEXT_TYPE + ", "
            + PhotoGalleryContentTypeColumns.PARENT_FK_ID + INTEGER_TYPE
            + " NOT NULL, FOREIGN KEY(" + PhotoGalleryContentTypeColumns.PARENT_FK_ID + ") REFERENCES content_type("
            + BaseColumns._ID + ")  ON DELETE CASCADE);";

    public PhotoGalleryContentTypeHelper(MirrorDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public interface PhotoGalleryContentTypeColumns extends BaseColumns {
        String PARENT_ID = "parent_id";
        String ORDER_IN_PARENT = "order_in_parent";
        String PARENT_FK_ID = "parent_fk_id";
        String GALLERY_ID = "gallery_id";
        String GALLERY_TITLE = "gallery_title";
        String GALLERY_COVER_IMAGE_URL = "gallery_cover_image_url";
        String GALLERY_COVER_THUMBNAIL_IMAGE_URL = "gallery_cover_thumbnail_image_url";
        String GALLERY_COVER_IMAGE_HEIGHT = "gallery_cover_image_height";
        String GALLERY_COVER_IMAGE_WIDTH = "gallery_cover_image_width";
        String GALLERY_COVER_IMAGE_CREDIT = "gallery_cover_image_credit";
        String GALLERY_COVER_IMAGE_ALT_TEXT = "gallery_cover_image_alt_text";
        String GALLERY_COVER_IMAGE_CAPTION = "gallery_cover_image_caption";
    }

    /**
     * Copies the gallery id, title and cover image fields only; the thumbnail url, order and
     * parent columns are not read into the item.
     */
    private PhotoGalleryContentType cursorToPhotoGalleryContentType(Cursor cursor) {
        PhotoGalleryContentType item = new PhotoGalleryContentType();
        item.setGalleryId(cursor.getString(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_ID)));
        item.setGalleryTitle(cursor.getString(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_TITLE)));
        item.setCoverImageAltText(cursor.getString(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_ALT_TEXT)));
        item.setCoverImageCaption(cursor.getString(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_CAPTION)));
        item.setCoverImageCredit(cursor.getString(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_CREDIT)));
        item.setCoverImageHeight(cursor.getInt(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_HEIGHT)));
        item.setCoverImageWidth(cursor.getInt(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_WIDTH)));
        item.setCoverImageUrl(cursor.getString(cursor.getColumnIndex(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_URL)));
        return item;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_GALLERY);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 28 get this table dropped and rebuilt empty; later versions
        // keep it unchanged.
        if (oldVersion < 28) {
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_GALLERY);
            onCreate(db);
        }
    }

    public long countRows() {
        return DatabaseUtils.queryNumEntries(this.databaseHelper.getReadableDatabase(), TABLE_GALLERY);
    }

    /**
     * The cursor must already have rows, since moveToFirst is called without a check. The image
     * helper is fetched once per call and reused for every row. The CompositeId is rebuilt the
     * same way save builds its return value, so for a gallery row with _id 7 the lookup finds the
     * images saved under the id that save returned for row 7.
     */
    private void processCursor(List<PhotoGalleryContentType> results, Cursor cursor) {
        GalleryImageContentTypeHelper imageContentTypeHelper = new ObjectGraph().get(GalleryImageContentTypeHelper.class);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PhotoGalleryContentType photoGalleryContentType = cursorToPhotoGalleryContentType(cursor);
            if (photoGalleryContentType != null) {
                long dbid = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                CompositeId galleryId = new CompositeId(dbid, PhotoGalleryContentTypeHelper.ID_PREFIX);
                List<ImageContentType> imageContentTypes = imageContentTypeHelper.getImageContentsFor(galleryId.prefixed_id);
                photoGalleryContentType.setImages(imageContentTypes);
                results.add(photoGalleryContentType);
            }
            cursor.moveToNext();
        }
    }

    /**
     * parentFKId is bound as a string against the INTEGER parent_fk_id column, and SQLite's column
     * affinity converts a numeric string such as "12" so it matches. Returns null when no row
     * matches. When several rows match, only the one with the lowest order_in_parent is returned,
     * though images are loaded for all of them.
     */
    public PhotoGalleryContentType getPhotoGalleryWith(String parentFKId) {
        List<PhotoGalleryContentType> results = new LinkedList<PhotoGalleryContentType>();
        Cursor cursor = this.databaseHelper.getReadableDatabase().query(
                PhotoGalleryContentTypeHelper.TABLE_GALLERY,
                null,
                PhotoGalleryContentTypeColumns.PARENT_FK_ID + EQUALS + QUESTION_MARK,
                new String[] { parentFKId },
                null,
                null,
                PhotoGalleryContentTypeColumns.ORDER_IN_PARENT + " ASC"
        );
        if (hasRows(cursor)) {
            processCursor(results, cursor);
        }
        closeCursor(cursor);
        return (isEmpty(results) ? null : results.get(0));
    }

    /**
     * Runs on the caller's db, so the insert joins any transaction the caller has open. id is the
     * parent content's CompositeId, and its raw_id goes into the foreign key column, so with
     * enforcement on it must name an existing content_type row.
     */
    public CompositeId save(SQLiteDatabase db, ContentGallery gallery, CompositeId id, int orderInParent) {
        ContentValues cv = new ContentValues(12);
        cv.put(PhotoGalleryContentTypeColumns.PARENT_ID, id.prefixed_id);
        cv.put(PhotoGalleryContentTypeColumns.PARENT_FK_ID, id.raw_id);
        cv.put(PhotoGalleryContentTypeColumns.ORDER_IN_PARENT, orderInParent);
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_ID, gallery.getId());
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_TITLE, gallery.getTitle());
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_URL, gallery.getLeadMediaUrl());
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_COVER_THUMBNAIL_IMAGE_URL, gallery.getLeadMediaThumbnailUrl());
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_WIDTH, gallery.getLeadMediaWidth());
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_HEIGHT, gallery.getLeadMediaHeight());
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_CREDIT, gallery.getLeadMediaCredit());
        cv.put(PhotoGalleryContentTypeColumns.GALLERY_COVER_IMAGE_CAPTION, gallery.getLeadMediaCaption());


        // A failed insert throws, so no id is returned that images could be saved under without a
        // gallery row.
        long db_id = db.insertOrThrow(PhotoGalleryContentTypeHelper.TABLE_GALLERY, null, cv);
        return new CompositeId(db_id, PhotoGalleryContentTypeHelper.ID_PREFIX);
    }
}
