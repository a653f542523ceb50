/*
 * Opens the app's SQLite database file and hands schema creation and migration to per-table helper
 * classes. SQLiteOpenHelper calls onConfigure first on each connection. It then calls onCreate for
 * a new file, or onUpgrade when the stored version is below DATABASE_VERSION, and finally onOpen.
 * Both onConfigure and onOpen turn on foreign-key enforcement. query runs ad hoc reads on the
 * readable connection, and the static methods check for or delete the file without opening it.
 */
package com.solrodor.library.data.cache.dbcache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;

import app.util.CommonUtils;

import com.crashlytics.android.Crashlytics;
import com.solrodor.library.data.cache.dbcache.dbhelper.ArticleProcessingCacheHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.GalleryImageContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.OnboardingHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.PhotoGalleryContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleDbCallbacks;

import timber.log.Timber;

public class MirrorDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "MirrorDatabaseHelper";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs with the stored
     * version as oldVersion, for example 28 to 29.
     */
    public static final int DATABASE_VERSION = 29;
    public static final String DATABASE_NAME = "MirrorDatabase.db";

    public MirrorDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets a caller pick another file name, cursor factory and version instead of the defaults
     * above.
     */
    public MirrorDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static void deleteDatabase(Context ctx) {
        // Deletes the file by name through Context; the next helper that opens it creates it again
        // and runs onCreate.
        ctx.deleteDatabase(DATABASE_NAME);
    }

    public static boolean isDbExist(Context context) {
        return context.getDatabasePath(DATABASE_NAME).exists();
    }

    @Override
    @SuppressLint("NewApi")
    public void onConfigure(SQLiteDatabase db) {
        if (CommonUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            db.setForeignKeyConstraintsEnabled(true);
        } else {
            db.execSQL("PRAGMA foreign_keys=ON");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each helper creates its own tables on the fresh database, in this order.
        TacoHelper.onCreate(db);
        OnboardingHelper.onCreate(db);
        ArticleDbCallbacks.createSchema(db);
        ContentTypeHelper.onCreate(db);
        PhotoGalleryContentTypeHelper.onCreate(db);
        GalleryImageContentTypeHelper.onCreate(db);
        ArticleProcessingCacheHelper.onCreate(db);
        AuthorHelper.onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logged to Crashlytics and Timber before any migration runs, so a crash during migration
        // carries the version pair.
        String msg = String.format("onUpgrade: %s to %s", oldVersion, newVersion);
        Crashlytics.log(msg);
        Timber.i(msg);

        // Every helper receives both versions and applies its own steps; they run in this fixed
        // order inside the transaction SQLiteOpenHelper opens for the upgrade.
        TacoHelper.onUpgrade(db, oldVersion, newVersion);
        OnboardingHelper.onUpgrade(db, oldVersion, newVersion);
        ArticleDbCallbacks.upgradeSchema(db, oldVersion, newVersion);
        ContentTypeHelper.onUpgrade(db, oldVersion, newVersion);
        PhotoGalleryContentTypeHelper.onUpgrade(db, oldVersion, newVersion);
        GalleryImageContentTypeHelper.onUpgrade(db, oldVersion, newVersion);
        ArticleProcessingCacheHelper.onUpgrade(db, oldVersion, newVersion);
        AuthorHelper.onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Custom query with SQLiteQueryBuilder on the readable database
     *
     * @param table     The table to query
     * @param columns   The list of columns to query
     * @param where     The where clause
     * @param args      The arguments to the where clause
     * @param groupBy   The GROUP BY string
     * @param having    HAVING string
     * @param sortOrder The sort order
     * @return Table query result
     */
    public Cursor query(String table, String[] columns, String where, String[] args, String groupBy,
                        String having, String sortOrder) {

        // setTables takes the table or join text, where may use ? placeholders bound from args,
        // and the caller must close the returned Cursor.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table);
        return qb.query(getReadableDatabase(), columns, where, args, groupBy, having, sortOrder);
    }
}
