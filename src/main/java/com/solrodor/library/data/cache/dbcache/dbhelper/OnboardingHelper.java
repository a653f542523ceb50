/*
 * Keeps the onboarding pages taken from the config response in the onboarding table, one row per
 * topic group key. saveOnBoardingPage writes a page with replace, and the table's unique key with
 * ON CONFLICT REPLACE makes a second save of the same key overwrite the first row. getOnBoarding
 * reads every row back, skips those flagged deprecated, and numbers the remaining pages by read
 * order into a single OnBoarding. The write and clear methods take the SQLiteDatabase from the
 * caller, so the caller picks the connection and any transaction that groups a clear with the
 * saves that follow.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import static app.util.CommonUtils.toInt;
import static app.util.CommonUtils.hasRows;
import static app.util.CommonUtils.isOne;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.ADD_COLUMN;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.ALTER_TABLE;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.CREATE_TABLE;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.DEFAULT_FALSE;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.DROP_TABLE_IF_EXISTS;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.INTEGER_TYPE;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.PRIMARY_KEY_AUTOINCREMENT;
import static com.solrodor.library.data.cache.dbcache.dbhelper.Sql.TEXT_TYPE;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import app.util.CommonUtils;

import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.data.tacos.OnBoarding;
import com.solrodor.library.data.data.tacos.OnBoardingPage;
import com.alsazo.remote.model.ConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class OnboardingHelper {

    /**
     * UNIQUE on topic_group_key with ON CONFLICT REPLACE means an insert of an existing key
     * deletes the old row and adds a new one with a new _id.
     */
    public static final String SQL_CREATE_TABLE_ONBOARDING =
            CREATE_TABLE + OnboardingHelper.TABLE_ONBOARDING + " (" + BaseColumns._ID + INTEGER_TYPE + PRIMARY_KEY_AUTOINCREMENT + ", "
                    + OnBoardingColumns.COLUMN_TOPIC_GROUP_KEY + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_ONBOARDING_TEXT_TITLE + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_ONBOARDING_TEXT_SUBTITLE + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_ONBOARDING_TEXT_SETTINGSTITLE + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_ONBOARDING_IMAGE_URL + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_MIN_ACTIVE_TOPICS + INTEGER_TYPE + ", "
                    + OnBoardingColumns.COLUMN_MAX_ACTIVE_TOPICS + INTEGER_TYPE + ", "
                    + OnBoardingColumns.COLUMN_DEPENDENCY_TOPIC_GROUP_KEY + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_TOPIC_SECTION_ICON + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_DEPENDENCY_TOPIC_KEY + TEXT_TYPE + ", "
                    + OnBoardingColumns.COLUMN_DEPRECATED + INTEGER_TYPE + ", "
                    + OnBoardingColumns.COLUMN_TOPIC_REST_URL + TEXT_TYPE + ", "
                    + " UNIQUE(" + OnBoardingColumns.COLUMN_TOPIC_GROUP_KEY + ") ON CONFLICT REPLACE)";

    private final MirrorDatabaseHelper databaseHelper;

    public static final String TABLE_ONBOARDING = "onboarding";

    public interface OnBoardingColumns extends BaseColumns {
        String COLUMN_TOPIC_GROUP_KEY = "topic_group_key";
        String COLUMN_ONBOARDING_TEXT_TITLE = "onboarding_text_title";
        String COLUMN_ONBOARDING_TEXT_SUBTITLE = "onboarding_text_subtitle";
        String COLUMN_ONBOARDING_TEXT_SETTINGSTITLE = "onboarding_text_settingstitle";
        String COLUMN_ONBOARDING_IMAGE_URL = "onboarding_image_url";
        String COLUMN_MIN_ACTIVE_TOPICS = "min_active_topics";
        String COLUMN_MAX_ACTIVE_TOPICS = "max_active_topics";
        String COLUMN_TOPIC_SECTION_ICON = "topic_group_icon";

        String COLUMN_DEPENDENCY_TOPIC_GROUP_KEY = "dependency_topic_group_key";
        String COLUMN_DEPENDENCY_TOPIC_KEY = "dependency_topic_key";
        String COLUMN_DEPRECATED = "deprecated";
        String COLUMN_TOPIC_REST_URL = "topic_rest_url";
    }

    public OnboardingHelper(MirrorDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_ONBOARDING);
    }

    /**
     * Before version 28 the table is dropped and rebuilt with the current schema, which already
     * has the deprecated column. So the else branch adds that column only when upgrading from
     * version 28, and existing rows get DEFAULT_FALSE. Version 29 and later are left unchanged.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 28) {
            db.execSQL(DROP_TABLE_IF_EXISTS + TABLE_ONBOARDING);
            onCreate(db);
        } else if (oldVersion < 29) {
            db.execSQL(ALTER_TABLE + TABLE_ONBOARDING + ADD_COLUMN + OnBoardingColumns.COLUMN_DEPRECATED + INTEGER_TYPE + DEFAULT_FALSE);
        }
    }

    /**
     * Deletes every row but keeps the table, using the caller's db so the delete can run inside
     * the caller's transaction.
     */
    public void clearOnBoardingTable(SQLiteDatabase db) {
        db.delete(TABLE_ONBOARDING, null, null);
    }

    public long countRows() {
        return DatabaseUtils.queryNumEntries(this.databaseHelper.getReadableDatabase(), TABLE_ONBOARDING);
    }

    public OnBoarding getOnBoarding() {
        // The query has no ORDER BY, so pages follow whatever order SQLite returns the rows in.
        Cursor cursor = this.databaseHelper.getReadableDatabase().query(TABLE_ONBOARDING, null, null, null, null, null, null);

        final OnBoarding onboarding;
        // Returns null when the table has no rows. If every row is deprecated, the result is an
        // OnBoarding with an empty page list instead.
        if (hasRows(cursor)) {
            cursor.moveToFirst();
            final List<OnBoardingPage> pages = new ArrayList<>();
            // position counts only the kept pages: for rows A, B (deprecated), C, page A gets 0
            // and page C gets 1.
            int position = 0;
            while (!cursor.isAfterLast()) {
                if (isOne(cursor.getInt(cursor.getColumnIndex(OnBoardingColumns.COLUMN_DEPRECATED)))) {
                    // The cursor must advance before continue, or the loop would read the same row
                    // forever.
                    cursor.moveToNext();
                    continue;
                }
                final OnBoardingPage onBoardingPage = new OnBoardingPage();
                // Each page gets a single dependency, built from the two dependency columns.
                OnBoardingPage.Dependency dependency = new OnBoardingPage.Dependency();
                dependency.setTopicGroupKey(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_DEPENDENCY_TOPIC_GROUP_KEY)));
                dependency.setTopicKey(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_DEPENDENCY_TOPIC_KEY)));
                onBoardingPage.setDependencies(dependency);

                OnBoardingPage.OnBoardingText onBoardingText = new OnBoardingPage.OnBoardingText();
                onBoardingText.setTitle(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_ONBOARDING_TEXT_TITLE)));
                onBoardingText.setSubtitle(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_ONBOARDING_TEXT_SUBTITLE)));
                onBoardingText.setSettingsTitle(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_ONBOARDING_TEXT_SETTINGSTITLE)));
                onBoardingPage.setOnBoardingText(onBoardingText);

                onBoardingPage.setImageUrl(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_ONBOARDING_IMAGE_URL)));
                onBoardingPage.setMinActiveTopics(cursor.getInt(cursor.getColumnIndex(OnBoardingColumns.COLUMN_MIN_ACTIVE_TOPICS)));
                onBoardingPage.setMaxActiveTopics(cursor.getInt(cursor.getColumnIndex(OnBoardingColumns.COLUMN_MAX_ACTIVE_TOPICS)));
                onBoardingPage.setTopicGroupKey(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_TOPIC_GROUP_KEY)));
                onBoardingPage.setTopicRestUrl(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_TOPIC_REST_URL)));
                onBoardingPage.setAndroidTopicGroupIconId(cursor.getString(cursor.getColumnIndex(OnBoardingColumns.COLUMN_TOPIC_SECTION_ICON)));
                onBoardingPage.setPosition(position);
                pages.add(onBoardingPage);

                position++;

                cursor.moveToNext();
            }

            onboarding = new OnBoarding(pages);
        } else {
            onboarding = null;
        }

        CommonUtils.closeCursor(cursor);
        return onboarding;
    }

    /**
     * The endpoint of the group becomes its topic group key, so saving a group with an existing
     * endpoint replaces that row. Returns the row id from replace, which is -1 on error.
     */
    public long saveOnBoardingPage(SQLiteDatabase db, ConfigResponse.GroupInfo groupInfo, boolean isDeprecated) {
        final ContentValues cv = new ContentValues(11);
        cv.put(OnBoardingColumns.COLUMN_TOPIC_GROUP_KEY, groupInfo.getEndpoint());
        cv.put(OnBoardingColumns.COLUMN_ONBOARDING_TEXT_TITLE, groupInfo.getTitle());
        cv.put(OnBoardingColumns.COLUMN_ONBOARDING_TEXT_SUBTITLE, groupInfo.getSubTitle());
        cv.put(OnBoardingColumns.COLUMN_ONBOARDING_TEXT_SETTINGSTITLE, groupInfo.getSettingsTitle());
        cv.put(OnBoardingColumns.COLUMN_ONBOARDING_IMAGE_URL, groupInfo.getOnBoardingImage());
        cv.put(OnBoardingColumns.COLUMN_MIN_ACTIVE_TOPICS, groupInfo.getMinActiveTopics());
        cv.put(OnBoardingColumns.COLUMN_MAX_ACTIVE_TOPICS, groupInfo.getMaxActiveTopics());
        cv.put(OnBoardingColumns.COLUMN_DEPENDENCY_TOPIC_GROUP_KEY, groupInfo.getFirstDependencyGroupKey());
        cv.put(OnBoardingColumns.COLUMN_DEPENDENCY_TOPIC_KEY, groupInfo.getFirstDependencyTopicKey());
        cv.put(OnBoardingColumns.COLUMN_TOPIC_REST_URL, groupInfo.getRestUrl());
        cv.put(OnBoardingColumns.COLUMN_TOPIC_SECTION_ICON, groupInfo.getAndroidTopicGroupIconId());

        // The value is 1 when either the caller's flag or the group's own flag is set: (false,
        // true) and (true, false) both give 1, and only (false, false) gives 0.
        int deprecated = isDeprecated || groupInfo.getDeprecated() ? 1 : 0;
        int deprecatedValue = toInt(deprecated == 1);
        cv.put(OnBoardingColumns.COLUMN_DEPRECATED, deprecated);

        return db.replace(TABLE_ONBOARDING, null, cv);
    }
}
