/*
 * Stores topics in one SQLite table and converts rows to and from TopicDb and Taco objects, tag
 * and author entries, selection flags and counts. Topics from the server become TopicDb through
 * mapTopicDb and are written by persistTopics: it first saves every row's selection flags and the
 * local author and tag topics, then empties the table, inserts everything again and puts the flags
 * back. A key is a category or container key, an underscore and a sub-key, and (key, category) is
 * unique, so saving a pair that already exists replaces its row. A row counts as selected by its
 * user selection when that column is set, otherwise by its default selection. Reads go through the
 * shared MirrorDatabaseHelper, while most writes use a SQLiteDatabase handed in by the caller.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.solrodor.library.DeviceConfig;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.exceptions.GetTopicCountEmptyCursorException;
import com.solrodor.library.data.cache.dbcache.dbhelper.exceptions.GetTopicCountNullCursorException;
import com.solrodor.library.data.cache.dbcache.dbhelper.exceptions.GetTopicCountSqliteException;
import com.solrodor.library.data.cache.dbcache.dbhelper.exceptions.GetTopicCountZeroException;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.data.Container;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.data.Tag;
import com.solrodor.library.data.data.TopicDb;
import com.solrodor.library.data.data.TopicDbBuilder;
import com.solrodor.library.data.data.tacos.OnBoarding;
import com.solrodor.library.data.data.tacos.OnBoardingPage;
import com.alsazo.remote.model.ConfigResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TacoHelper {

    /**
     * Table template whose %s is filled with the table name, both in onCreate and in
     * dropColumnsAndRecreate. The UNIQUE (key, category) constraint with ON CONFLICT REPLACE means
     * that inserting a row with an existing pair deletes the old row and adds a new one with a
     * fresh _id.
     */
    public static final String SQL_CREATE_TABLE_TACOS = "CREATE TABLE %s (" +
            TacoColumns._ID + " INTEGER  PRIMARY KEY AUTOINCREMENT , " +
            TacoColumns.COLUMN_NAME + " TEXT , " +
            TacoColumns.COLUMN_DEFAULT_SELECTION + " INTEGER , " +
            TacoColumns.COLUMN_USER_SELECTION + " INTEGER , " +
            TacoColumns.COLUMN_SELECTABLE + " INTEGER , " +
            TacoColumns.COLUMN_AD_ID + " TEXT , " +
            TacoColumns.COLUMN_VIDEO_AD_ID + " TEXT , " +
            TacoColumns.COLUMN_REST_URL + " TEXT , " +
            TacoColumns.COLUMN_AD_PLACEMENT_FIRST_POSITION + " INTEGER , " +
            TacoColumns.COLUMN_AD_PLACEMENT_INTERVAL + " INTEGER , " +
            TacoColumns.COLUMN_KEY + " TEXT , " +
            TacoColumns.COLUMN_CATEGORY + " TEXT , " +
            TacoColumns.COLUMN_ITEMS_COUNT + " INTEGER , " +
            TacoColumns.COLUMN_ICON_TEXT + " TEXT , " +
            TacoColumns.COLUMN_ETAG + " TEXT , " +
            TacoColumns.COLUMN_TRACKING_ID + " TEXT , " +
            TacoColumns.COLUMN_DEPRECATED + " INTEGER , " +
            " CONSTRAINT uniqueTopicAndGroup " +
            " UNIQUE  (" + TacoColumns.COLUMN_KEY + ", " + TacoColumns.COLUMN_CATEGORY + ") " +
            " ON CONFLICT REPLACE )";

    public static final String TABLE_TOPICS = "topics";
    private static final String TAG = TacoHelper.class.getSimpleName();

    private static final String EQUAL_FOR_TEXT_CONTENT = "=\"";

    private static final String PRIMARY_GROUP_KEY = "sections";

    /**
     * Name of a second table that is dropped together with the topics table when the schema is
     * rebuilt.
     */
    private static final String TABLE_TACOS_OLD = "tacos";
    /**
     * Icon text value that marks a tag topic as trending; createTopicDb writes it, and
     * getTrendingTagsTopics and clearTrendingTags select on it.
     */
    private static final String TRENDING_TAG = "trending";

    /**
     * Works out to "sections_topStories"; updateTopStoriesArticlesCount uses it to find the row
     * whose items count it rewrites.
     */
    public static final String TOP_STORIES_CONTAINER_KEY = getCombinedTacoKey(PRIMARY_GROUP_KEY, "topStories");
    /**
     * Placeholder for a NULL user_selection column; isTacoSelected then falls back to the default
     * selection.
     */
    public static final int TACO_NOT_SET_USER_SELECTION = -1;


    /**
     * On tablets this replaces the server's first ad position in mapTopicDb; the server's interval
     * is still used.
     */
    public static final int TABLET_AD_FIRST_POSITION = 7;

    private final MirrorDatabaseHelper databaseHelper;

    /**
     * Items count given to author topics and to tag topics made through the short createTopicDb
     * overload.
     */
    public static final int DEFAULT_TOPIC_COUNT = 20;

    public TacoHelper(final MirrorDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Runs one UPDATE per flag, matching on key, name and category together. A row whose name
     * changed since the flags were read, or a row that is new, keeps the values saveTopic wrote.
     * The three flag values are ints placed straight into the SQL, and only the match values are
     * bound.
     */
    private void applyTacoFlags(SQLiteDatabase database, List<TacoFlags> tacoFlags) {
        for (int i = 0, size = tacoFlags.size(); i < size; ++i) {
            TacoFlags taco = tacoFlags.get(i);

            final String updateTacoSql = "UPDATE " + TABLE_TOPICS +
                    " SET " + TacoColumns.COLUMN_DEFAULT_SELECTION + "=" + taco.getDefaultSelection() +
                    " , " + TacoColumns.COLUMN_SELECTABLE + "=" + taco.getSelectable() +
                    " , " + TacoColumns.COLUMN_USER_SELECTION + "=" + taco.getUserSelection() +
                    " WHERE " + TacoColumns.COLUMN_KEY + "= ?" +
                    " AND " + TacoColumns.COLUMN_NAME + " = ?" +
                    " AND " + TacoColumns.COLUMN_CATEGORY + " = ?;";

            database.execSQL(updateTacoSql, new Object[]{taco.getKey(), taco.getName(), taco.getTopicGroup()});
        }
    }

    /**
     * A delete with a null where clause removes every row, but the table itself stays.
     */
    private void clearTacoTable(SQLiteDatabase database) {
        database.delete(TABLE_TOPICS, null, null);
    }

    private boolean containsAuthorTaco(String authorId) {
        return containsTaco(encodeAuthorId(authorId));
    }

    /**
     * Builds Taco objects straight from a full-row cursor, like mapFromCursor does for TopicDb.
     * The cursor must hold every column used here, because getColumnIndex returns -1 for a missing
     * column. A NULL user_selection becomes -1 so that the default selection decides.
     */
    private List<Taco> convertCursorToTacosList(Cursor cursor) {
        List<Taco> result = new ArrayList<>(cursor.getCount());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int userSelection = TACO_NOT_SET_USER_SELECTION;

            if (!cursor.isNull(cursor.getColumnIndex(TacoColumns.COLUMN_USER_SELECTION))) {
                userSelection = cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_USER_SELECTION));
            }

            Taco taco = new Taco.Builder()
                    .setTacoName(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_NAME)))
                    .setKey(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_KEY)))
                    .setCategory(Container.Category.fromValue(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_CATEGORY))))
                    .setAdFirstPosition(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_AD_PLACEMENT_FIRST_POSITION)))
                    .setAdInterval(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_AD_PLACEMENT_INTERVAL)))
                    .setAsSelectedTaco(isTacoSelected(userSelection, CommonUtils.isOne(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_DEFAULT_SELECTION)))))
                    .setAdId(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_AD_ID)))
                    .setVideoAdId(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_VIDEO_AD_ID)))
                    .setCount(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_ITEMS_COUNT)))
                    .setRestUrl(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_REST_URL)))
                    .setIconText(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_ICON_TEXT)))
                    .setTrackingId(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_TRACKING_ID)))
                    .setETag(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_ETAG)))
                    .build();

            if (taco != null) {
                result.add(taco);
            }
            cursor.moveToNext();
        }

        return result;
    }

    /**
     * The tag id comes from the key: for tag id 42 the key is the tag category, "_" and "42", and
     * decodeTagTopicKey returns 42.
     */
    private Tag convertTopicToTag(TopicDb tag) {
        return new Tag(decodeTagTopicKey(tag.key), tag.name);
    }

    /**
     * The author key is the authors category, "_" and the author id. A null id gives a key ending
     * in "_null", which is what countAuthorTopicsWithoutId and removeAuthorsTopicsWithoutID search
     * for.
     */
    private static TopicDb createAuthorTopic(String authorId, String authorName, String restUrl) {
        return new TopicDbBuilder()
                .setKey(encodeAuthorId(authorId))
                .setName(authorName)
                .setCategory(getAuthorsCategory())
                .setRestUrl(restUrl)
                .setCount(TacoHelper.DEFAULT_TOPIC_COUNT)
                .create();
    }

    /**
     * Used only when the table has no rows to read flags from. Topics that share a key keep the
     * flags of the first one in list order, and blockingGet runs the chain on the calling thread.
     */
    private List<TacoFlags> createFlagsFromTopics(List<TopicDb> topicDbList) {
        return Observable.fromIterable(topicDbList)
                .map(this::mapTacoFlags)
                .distinct(TacoFlags::getKey)
                .toList()
                .blockingGet();
    }

    /**
     * The capacity of 16 matches the sixteen columns saveTopic fills; _ID is left for SQLite to
     * assign.
     */
    private static ContentValues createTopicCvs() {
        return new ContentValues(16);
    }

    public static TopicDb createTopicDb(Tag tag, String restUrl) {
        return createTopicDb(tag, restUrl, DEFAULT_TOPIC_COUNT, false);
    }

    /**
     * Cuts off the category and its underscore, then reads the rest as an integer. Example: with a
     * category of length n, "<category>_42" becomes substring(n + 1), which is "42", which is 42.
     * A suffix that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    public static Integer decodeTagTopicKey(String key) {
        final int categoryEndPosition = getTagsCategory().length() + 1;
        return Integer.valueOf(key.substring(categoryEndPosition));
    }

    /**
     * The rebuild runs in a transaction. On SQLException the error is logged and the transaction
     * is never marked successful, so endTransaction rolls it back and the old table stays. The
     * elapsed time is logged either way.
     */
    protected static void dropColumnsAndRecreate(SQLiteDatabase database, String[] columns) {
        long start = System.currentTimeMillis();
        database.beginTransaction();
        try {
            DbUtil.dropColumnAndRecreateTable(database, String.format(TacoHelper.SQL_CREATE_TABLE_TACOS, TABLE_TOPICS), TacoHelper.TABLE_TOPICS, columns);
            database.setTransactionSuccessful();
        } catch (final SQLException e) {
            Timber.e("Could not drop columns: %s", Arrays.toString(columns));
        } finally {
            database.endTransaction();
        }
        Timber.d("Dropped columns in %s", System.currentTimeMillis() - start);
    }

    private static String encodeAuthorId(final String authorId) {
        return getCombinedTacoKey(getAuthorsCategory(), authorId);
    }

    public static String encodeTagTopicKey(int tagId) {
        return getCombinedTacoKey(getTagsCategory(), String.valueOf(tagId));
    }

    private static String getAuthorsCategory() {
        return Container.Category.AUTHORS.toString();
    }

    public static String getCombinedTacoKey(String prefix, String subKey) {
        return prefix + "_" + subKey;
    }

    /**
     * These are the locally added author and tag topics. persistTopics reads them before clearing
     * the table so they come back next to the server topics; authors go first, then tags.
     */
    private List<TopicDb> getFakeTopics() {
        List<TopicDb> authorsTopics = getAuthorsTopics();
        List<TopicDb> tagTopics = getTagTopics();
        int capacity = authorsTopics.size() + tagTopics.size();
        List<TopicDb> fakeTopics = new ArrayList<>(capacity);
        fakeTopics.addAll(authorsTopics);
        fakeTopics.addAll(tagTopics);
        return fakeTopics;
    }

    /**
     * Matches the key in every category. Since uniqueness covers (key, category), the cursor may
     * hold more than one row.
     */
    private Cursor getTacoByKey(String key) {
        final String where = TacoColumns.COLUMN_KEY + " =?";
        final String[] whereArgs = {key};
        return query(null /*project all*/, where, whereArgs, null, null, null);
    }

    /**
     * Reads the flags of every row and, when the argument is true, asks each TacoFlags to return
     * to its default before it is kept. The map is keyed by category, "_" and key, so one entry
     * remains per pair, and the list order follows the HashMap. An empty or row-less cursor gives
     * an empty list.
     */
    private List<TacoFlags> getTacoFlags(boolean restoreDefaultSelection) {
        Map<String, TacoFlags> preferencesMap = new HashMap<>();

        final Cursor cursor = query(new String[]{
                        TacoColumns.COLUMN_KEY,
                        TacoColumns.COLUMN_USER_SELECTION,
                        TacoColumns.COLUMN_SELECTABLE,
                        TacoColumns.COLUMN_DEFAULT_SELECTION,
                        TacoColumns.COLUMN_NAME,
                        TacoColumns.COLUMN_CATEGORY
                }
                , null, null, null, null, null);

        if (CommonUtils.hasRows(cursor)) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String key = cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_KEY));
                String name = cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_NAME));
                String category = cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_CATEGORY));
                int defaultSelection = cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_DEFAULT_SELECTION));
                int selectable = cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_SELECTABLE));
                int userSelection = cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_USER_SELECTION));

                TacoFlags tacoFlags = new TacoFlags(key, name, category,
                        defaultSelection, userSelection, selectable);
                tacoFlags.resetToDefault(restoreDefaultSelection);
                preferencesMap.put(getCombinedTacoKey(category, key), tacoFlags);
                cursor.moveToNext();
            }
        }

        CommonUtils.closeCursor(cursor);

        return new ArrayList<>(preferencesMap.values());
    }

    /**
     * Leaves out null entries, rows that cannot be selected and deprecated rows. mapTaco runs
     * before the filter, so rows that are dropped are still converted.
     */
    private List<Taco> getTacosByQuerySelection(String querySelection) {
        List<Taco> result = new ArrayList<>();
        final List<TopicDb> topicDbs = getTopicsByQuery(querySelection);
        for (int i = 0, size = topicDbs.size(); i < size; ++i) {
            TopicDb topicDb = topicDbs.get(i);
            if (topicDb == null) {
                continue;
            }

            Taco taco = mapTaco(topicDb);
            if (topicDb.selectable && !topicDb.deprecated) {
                result.add(taco);
            }
        }
        return result;
    }

    private static String getTagsCategory() {
        return Container.Category.TAG.toString();
    }

    /**
     * Flags stored in the table win. The incoming topics' own flags are used only when the table
     * has nothing to read, which happens the first time topics are saved.
     */
    private List<TacoFlags> getTopicFlags(List<TopicDb> persistedTopics) {
        final boolean restoreDefaultSelection = false;
        List<TacoFlags> tacoFlags = getTacoFlags(restoreDefaultSelection);
        if (tacoFlags.isEmpty()) {
            tacoFlags = createFlagsFromTopics(persistedTopics);
        }

        return tacoFlags;
    }

    private List<TopicDb> getTopicsByQuery(String querySelection) {
        return getTopicsByQuery(querySelection, null);
    }

    /**
     * Example: userSelection -1 with default true gives true; userSelection 0 gives false whatever
     * the default is; 1 gives true.
     */
    private static boolean isTacoSelected(int userSelection, boolean defaultSelection) {
        if (userSelection == TACO_NOT_SET_USER_SELECTION) {
            return defaultSelection;
        }
        return CommonUtils.isOne(userSelection);
    }

    /**
     * Author and tag groups are always kept, compared exactly. Every other saved group is kept
     * only if it matches a needed group, ignoring case.
     */
    private boolean isValidTopicGroup(Collection<String> topicGroups, String savedTopicGroup) {
        if (savedTopicGroup.equals(getAuthorsCategory()) ||
                savedTopicGroup.equals(getTagsCategory())) {
            return true;
        }

        for (String topicGroup : topicGroups) {
            if (topicGroup.equalsIgnoreCase(savedTopicGroup)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tracking id and icon text become "" when their column is not in the cursor. Every other
     * column is read without that check, so callers must project all of them; every caller here
     * passes a null projection, which returns all columns.
     */
    private static TopicDb mapFromCursor(Cursor cursor) {
        int userSelection = TACO_NOT_SET_USER_SELECTION;

        if (!cursor.isNull(cursor.getColumnIndex(TacoColumns.COLUMN_USER_SELECTION))) {
            userSelection = cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_USER_SELECTION));
        }

        boolean defaultSelection = CommonUtils.isOne(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_DEFAULT_SELECTION)));
        boolean selectedTaco = isTacoSelected(userSelection, defaultSelection);
        int trackingIdColumnIndex = cursor.getColumnIndex(TacoColumns.COLUMN_TRACKING_ID);
        String trackingId = trackingIdColumnIndex != -1 ? cursor.getString(trackingIdColumnIndex) : "";
        int iconIdTextColumnIndex = cursor.getColumnIndex(TacoColumns.COLUMN_ICON_TEXT);
        String iconText = iconIdTextColumnIndex != -1 ? cursor.getString(iconIdTextColumnIndex) : "";

        return new TopicDbBuilder().setName(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_NAME)))
                .setKey(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_KEY)))
                .setDefaultSelection(defaultSelection)
                .setUserSelected(selectedTaco)
                .setSelectable(CommonUtils.isOne(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_SELECTABLE))))
                .setAdId(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_AD_ID)))
                .setVideoAdId(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_VIDEO_AD_ID)))
                .setRestUrl(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_REST_URL)))
                .setAdFirstPosition(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_AD_PLACEMENT_FIRST_POSITION)))
                .setAdInterval(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_AD_PLACEMENT_INTERVAL)))
                .setCategory(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_CATEGORY)))
                .setCount(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_ITEMS_COUNT)))
                .setETag(cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_ETAG)))
                .setTrackingId(trackingId)
                .setDeprecated(CommonUtils.isOne(cursor.getInt(cursor.getColumnIndex(TacoColumns.COLUMN_DEPRECATED))))
                .setIconText(iconText)
                .create();
    }

    /**
     * Copies the stored effective selection (userSelected) into the Taco, and turns the category
     * string back into a Container.Category.
     */
    public static Taco mapTaco(final TopicDb topicDb) {
        return new Taco.Builder()
                .setTacoName(topicDb.name)
                .setKey(topicDb.key)
                .setCategory(Container.Category.fromValue(topicDb.category))
                .setAdFirstPosition(topicDb.adFirstPosition)
                .setAdInterval(topicDb.adInterval)
                .setAsSelectedTaco(topicDb.userSelected)
                .setAdId(topicDb.adId)
                .setVideoAdId(topicDb.videoAdId)
                .setCount(topicDb.count)
                .setRestUrl(topicDb.restUrl)
                .setIconText(topicDb.iconText)
                .setTrackingId(topicDb.trackingId)
                .setETag(topicDb.eTag)
                .build();
    }

    /**
     * Turns the boolean flags of a topic back into ints for applyTacoFlags. The user value comes
     * from userSelected, which is already the effective selection, so a topic with no user choice
     * carries its default here.
     */
    private TacoFlags mapTacoFlags(TopicDb topicDb) {
        String key = topicDb.key;
        String name = topicDb.name;
        String category = topicDb.category;

        boolean defaultSelection = topicDb.defaultSelection;
        int defaultSelectionInt = CommonUtils.toInt(defaultSelection);

        boolean userSelected = topicDb.userSelected;
        int userSelectedInt = CommonUtils.toInt(userSelected);

        boolean selectable = topicDb.selectable;
        int selectableInt = CommonUtils.toInt(selectable);
        return new TacoFlags(key, name, category,
                defaultSelectionInt, userSelectedInt, selectableInt);
    }

    /**
     * Moves the cursor from its first row to the end, one TopicDb per row. Closing the cursor is
     * left to the caller.
     */
    private static List<TopicDb> mapToListOfTopics(Cursor cursor) {
        final List<TopicDb> topics = new ArrayList<>(cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TopicDb topicDb = mapFromCursor(cursor);
            topics.add(topicDb);
            cursor.moveToNext();
        }
        return topics;
    }

    /**
     * Builds the key from the container key, "_" and the server key, and uses the container key as
     * the category. Selection starts at the server default, a topic can be selected only if it is
     * not mandatory, and the ETag starts as null.
     */
    public static TopicDb mapTopicDb(String containerKey, ConfigResponse.GroupInfo.TopicInfo topicInfo, DeviceConfig dp) {
        int adFirstPosition = dp.isTablet ? TABLET_AD_FIRST_POSITION : topicInfo.getAdPlacement().getFirstPosition();
        int adInterval = topicInfo.getAdPlacement().getInterval();
        return new TopicDbBuilder()
                .setKey(getCombinedTacoKey(containerKey, topicInfo.getKey()))
                .setName(topicInfo.getName())
                .setCategory(containerKey)
                .setAdFirstPosition(adFirstPosition)
                .setAdInterval(adInterval)
                .setAdId(topicInfo.getAdId())
                .setVideoAdId(topicInfo.getVideoAdId())
                .setCount(topicInfo.getCount())
                .setRestUrl(topicInfo.getRestUrl())
                .setIconText(topicInfo.getAndroidTopicIconId())
                .setTrackingId(String.valueOf(topicInfo.getTrackingId()))
                .setDefaultSelection(topicInfo.getDefault())
                .setUserSelected(topicInfo.getDefault())
                .setSelectable(!topicInfo.getMandatory())
                .setDeprecated(topicInfo.getDeprecated())
                .setETag(null)
                .create();
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(String.format(SQL_CREATE_TABLE_TACOS, TABLE_TOPICS));
    }

    /**
     * Any upgrade from a version below 28 drops and rebuilds the table, which loses all stored
     * rows. Later upgrades leave it unchanged.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 28) {
            recreateDb(db);
        }
    }

    private Cursor query(String[] projection, String selection, String[] selectionArgs,
                         String groupBy, String having, String sortOrder) {
        return databaseHelper.query(TABLE_TOPICS, projection, selection, selectionArgs,
                groupBy, having, sortOrder);
    }

    /**
     * Wraps the value in double quotes with no escaping. Here it is only used with the category
     * and trending constants.
     */
    private String quoted(String toQuote) {
        return "\"" + toQuote + "\"";
    }

    /**
     * Drops the current table and the second one, then builds the current table again empty.
     */
    private static void recreateDb(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOPICS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TACOS_OLD);
        onCreate(db);
    }

    private void removeAllTacosWith(final SQLiteDatabase database, final String category) {
        Timber.d("Removed all tacos with category='%s'", category);
        database.execSQL(" DELETE FROM " + TABLE_TOPICS + " WHERE " + TacoColumns.COLUMN_CATEGORY + "=?;", new Object[]{category});
    }

    /**
     * The REST URL comes from Configuration for this author id. The row is saved through the
     * helper's writable database.
     */
    private long saveAuthor(Author author) {
        final String authorId = author.getAuthorId();

        final String authorRestUrl = Configuration.getAuthorListUrl(authorId);

        return saveTopic(createAuthorTopic(authorId, author.getAuthorName(), authorRestUrl));
    }

    private void updateTacoRecordWithContentValues(final String tacoKey, final ContentValues contentValues) {
        final SQLiteDatabase writeableDatabase = databaseHelper.getWritableDatabase();
        updateTacoRecordWithContentValues(writeableDatabase, tacoKey, contentValues);
    }

    /**
     * The WHERE clause has only the key, so a key that exists in several categories has all of its
     * rows updated.
     */
    public void changeTacoSelection(final String tacoKey, final boolean userSelection) {
        final ContentValues userSelectionCV = new ContentValues(1);
        userSelectionCV.put(TacoColumns.COLUMN_USER_SELECTION, userSelection);

        updateTacoRecordWithContentValues(tacoKey, userSelectionCV);
    }

    /**
     * Removes only tag rows marked as trending; other tag rows stay.
     */
    public void clearTrendingTags(final SQLiteDatabase database) {
        final String removeTrendingTagsSql = " DELETE FROM " + TABLE_TOPICS + " WHERE " +
                TacoColumns.COLUMN_CATEGORY + " = " + quoted(getTagsCategory()) + " AND " +
                TacoColumns.COLUMN_ICON_TEXT + " = " + quoted(TRENDING_TAG) + ";";
        database.execSQL(removeTrendingTagsSql);
    }

    /**
     * If the lookup throws, the result stays false. The cursor is closed in every case.
     */
    public boolean containsTaco(String tacoKey) {
        boolean result = false;
        Cursor cursor = getTacoByKey(tacoKey);
        try {
            result = cursor.getCount() > 0;
        } catch (Exception e) {
            // A failed lookup counts as not found
        } finally {
            CommonUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Counts author rows whose key ends in "_null", which is what encodeAuthorId produces for a
     * null author id.
     */
    public long countAuthorTopicsWithoutId() {
        String selection = TacoColumns.COLUMN_KEY + " =? ";
        String[] selectionArgs = {getAuthorsCategory() + "_null"};
        return DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), TABLE_TOPICS, selection, selectionArgs);
    }

    public long countRows() {
        return DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), TABLE_TOPICS);
    }

    public long countUnselectedAuthorTacos() {
        return countUnselectedTacos(getAuthorsCategory());
    }

    /**
     * Matches rows whose user selection is explicitly 0. Rows with a NULL user selection do not
     * count, even when their default selection is off.
     */
    public long countUnselectedTacos(String category) {
        String selection = TacoColumns.COLUMN_CATEGORY + " =?  AND " +
                TacoColumns.COLUMN_USER_SELECTION + " =? ";
        String[] selectionArgs = {category, String.valueOf(CommonUtils.toInt(false))};
        return DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), TABLE_TOPICS, selection, selectionArgs);
    }

    public long countUnselectedTagTacos() {
        return countUnselectedTacos(getTagsCategory());
    }

    /**
     * Keeps asking the OnBoarding for its next page until it returns null. Each page adds one
     * inner list, in page order, holding the selectable, non-deprecated topics of that page's
     * group.
     */
    public List<List<Taco>> getAllOnBoardingTacos(OnBoarding onBoarding) {
        List<List<Taco>> tacosWithInterestsForOneItem = new ArrayList<>();
        OnBoardingPage currentPage = onBoarding.getNextPageAndUpdate();
        while (currentPage != null) {
            List<Taco> tacos = getTacosWith(currentPage.getTopicGroupKey());

            tacosWithInterestsForOneItem.add(tacos);

            currentPage = onBoarding.getNextPageAndUpdate();
        }

        return tacosWithInterestsForOneItem;
    }

    /**
     * LIKE with no wildcard compares the whole category, ignoring ASCII case, against the authors
     * category.
     */
    public List<TopicDb> getAuthorsTopics() {
        return getTopicsByQuery(TacoColumns.COLUMN_CATEGORY + " LIKE " + quoted(getAuthorsCategory()));
    }

    /**
     * Sorting by _id ascending with a limit of 1 gives the row with the lowest id. Returns null
     * when the table is empty.
     */
    public String getFirstTacoKey() {
        final SQLiteDatabase database = databaseHelper.getReadableDatabase();

        Cursor cursor = database.query(TABLE_TOPICS, new String[]{
                        TacoColumns.COLUMN_KEY
                }, null, null, null, null, TacoColumns._ID + " ASC ",
                "1" /*Limit - 1 result*/);

        String tacoKey = null;

        try {
            while (cursor.moveToNext()) {
                tacoKey = cursor.getString(cursor.getColumnIndex(TacoColumns.COLUMN_KEY));
            }
        } finally {
            CommonUtils.closeCursor(cursor);
        }
        return tacoKey;
    }

    /**
     * Only rows with user_selection equal to 1 and not deprecated are returned; a row whose
     * user_selection is NULL is left out even when its default is on. The result is null only if
     * the query returns no cursor.
     */
    public List<Taco> getSelectedTacos() {
        List<Taco> result = null;
        Cursor tacosCursor = null;
        try {
            tacosCursor = query(null,
                    TacoColumns.COLUMN_USER_SELECTION + " =" + CommonUtils.toInt(true) + " AND " + TacoColumns.COLUMN_DEPRECATED + " = 0"
                    , null, null, null, null);

            if (tacosCursor != null) {
                result = convertCursorToTacosList(tacosCursor);
            }
        } finally {
            CommonUtils.closeCursor(tacosCursor);
        }
        return result;
    }

    /**
     * Uses the same filter as getSelectedTacos but returns TopicDb objects; returns null if no
     * cursor comes back.
     */
    public List<TopicDb> getSelectedTopics() {
        Cursor cursor = query(null, TacoColumns.COLUMN_USER_SELECTION + "=" + CommonUtils.toInt(true) + " AND " +
                        TacoColumns.COLUMN_DEPRECATED + " = 0"
                , null, null, null, null);

        if (cursor == null) {
            return null;
        }

        List<TopicDb> topics = mapToListOfTopics(cursor);
        CommonUtils.closeCursor(cursor);

        return topics;
    }

    /**
     * Returns null for an empty key or a key not found; otherwise maps the first matching row.
     */
    public Taco getTaco(String tacoKey) {
        final TopicDb topicByKey = getTopicByKey(tacoKey);

        if (topicByKey == null) {
            return null;
        }

        return mapTaco(topicByKey);
    }

    /**
     * String.valueOf turns a null category into "null", and sqlEscapeString quotes the value and
     * escapes any quotes inside it.
     */
    public List<Taco> getTacosWith(String category) {
        return getTacosByQuerySelection(TacoColumns.COLUMN_CATEGORY + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(category)));
    }

    public List<TopicDb> getTagTopics() {
        return getTopicsByQuery(TacoColumns.COLUMN_CATEGORY + " LIKE " + quoted(getTagsCategory()));
    }

    /**
     * A key found in several categories gives only the first row the cursor returns. Errors while
     * mapping are printed and give null.
     */
    protected TopicDb getTopicByKey(String tacoKey) {
        if (TextUtils.isEmpty(tacoKey)) {
            return null;
        }
        TopicDb topicDb = null;
        Cursor cursor = getTacoByKey(tacoKey);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    topicDb = mapFromCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CommonUtils.closeCursor(cursor);
            }
        }

        return topicDb;
    }

    /**
     * Returns 0 for a null cursor, a missing row, a failure while reading, or a stored count of 0.
     * Each case logs its own exception type, so the log shows which one happened.
     */
    public int getTopicCount(String topicKey) {
        final String[] projection = {TacoColumns.COLUMN_ITEMS_COUNT};
        final String selection = TacoColumns.COLUMN_KEY + " =? ";
        final String[] selectionArgs = {topicKey};

        Cursor cursor = query(projection, selection, selectionArgs, null, null, null);

        int topicItemCount = 0;

        boolean cursorNotEmpty;
        int itemsCountColumnIndex;
        if (cursor != null) {
            try {
                cursorNotEmpty = cursor.moveToFirst();
                if (cursorNotEmpty) {
                    itemsCountColumnIndex = cursor.getColumnIndex(TacoColumns.COLUMN_ITEMS_COUNT);
                    topicItemCount = cursor.getInt(itemsCountColumnIndex);
                    if (topicItemCount == 0) {
                        Timber.e(new GetTopicCountZeroException(topicKey));
                    }
                } else {
                    Timber.e(new GetTopicCountEmptyCursorException(topicKey));
                }
            } catch (Exception e) {
                Timber.e(new GetTopicCountSqliteException(topicKey));
            } finally {
                CommonUtils.closeCursor(cursor);
            }
        } else {
            Timber.e(new GetTopicCountNullCursorException(topicKey));
        }

        Timber.d("Topic count for %s, is: %s", topicKey, topicItemCount);
        return topicItemCount;
    }

    /**
     * Asks for distinct categories grouped by category, giving one entry per saved category. The
     * cursor comes from the helper's readable database, not from a database passed in.
     */
    protected List<String> getTopicGroups() {
        final SQLiteDatabase database = databaseHelper.getReadableDatabase();

        Cursor categoriesCursor = database.query(true, TABLE_TOPICS, new String[]{TacoColumns.COLUMN_CATEGORY},
                null, null, TacoColumns.COLUMN_CATEGORY, null, null, null);

        List<String> categories = new ArrayList<>();

        if (categoriesCursor.moveToFirst()) {
            do {
                categories.add(categoriesCursor.getString(categoriesCursor.getColumnIndex(TacoColumns.COLUMN_CATEGORY)));

            } while (categoriesCursor.moveToNext());
        }
        CommonUtils.closeCursor(categoriesCursor);

        return categories;
    }

    /**
     * Ordered by items count, largest first, and each key is turned back into a numeric tag id.
     */
    public List<Tag> getTrendingTagsTopics() {
        String trendingTagsSelection = TacoColumns.COLUMN_CATEGORY + " = " + quoted(getTagsCategory()) + " AND " +
                TacoColumns.COLUMN_ICON_TEXT + " = " + quoted(TRENDING_TAG);
        List<TopicDb> tagTopics = getTopicsByQuery(trendingTagsSelection, TacoColumns.COLUMN_ITEMS_COUNT + " DESC ");
        return Observable.fromIterable(tagTopics)
                .map(this::convertTopicToTag)
                .toList()
                .blockingGet();
    }

    /**
     * Persists topics retrieved from server. It NEVER updates records in db. Recreate whole collection.
     *
     * @param db   Database to perform changes on.
     * @param tags List of topic to persist
     */
    public void persistTopics(SQLiteDatabase db, final List<TopicDb> tags) {
        // The order matters: flags and local topics must be read before the table is cleared, or
        // they would be lost. Both are read through databaseHelper, not through the database
        // passed in.
        List<TacoFlags> tacoFlags = getTopicFlags(tags);

        List<TopicDb> fakeTopics = getFakeTopics();

        List<TopicDb> topics = new ArrayList<>(tags);
        topics.addAll(fakeTopics);
        clearTacoTable(db);

        // One ContentValues is reused for every row and cleared before each save; saveTopic fills
        // all sixteen columns anyway.
        ContentValues contentValues = createTopicCvs();
        for (TopicDb topicDb : topics) {
            contentValues.clear();
            saveTopic(db, contentValues, topicDb);
        }

        // Putting the saved flags back last overwrites the selection values saveTopic just wrote,
        // so user choices survive the rebuild when key, name and category still match.
        applyTacoFlags(db, tacoFlags);
    }

    /**
     * Removes author topics from db if they doesn't have id set.
     *
     * @param database Database to remove from
     * @return Amount of removed rows.
     */
    public int removeAuthorsTopicsWithoutID(SQLiteDatabase database) {
        // A null author id produces an author key ending in "_null"; only rows with that exact key
        // are deleted.
        String where = TacoColumns.COLUMN_KEY + " =? ";
        String[] args = {getAuthorsCategory() + "_null"};
        return database.delete(TABLE_TOPICS, where, args);
    }

    /**
     * Groups found in the collection are kept and every other saved group is deleted.
     */
    public void removeTopicGroupsNotNeeded(final SQLiteDatabase database, final Collection<String> neededGroups) {

        // The groups are read through the helper's readable database; deletions go through the
        // database passed in.
        final List<String> availableTopicGroups = getTopicGroups();

        for (String savedTopicGroup : availableTopicGroups) {

            final boolean isSavedTopicGroupFound = isValidTopicGroup(neededGroups, savedTopicGroup);

            if (!isSavedTopicGroupFound) {
                removeAllTacosWith(database, savedTopicGroup);
            }
        }
    }

    /**
     * Deletes rows in the category whose user selection is explicitly 0. Rows with a NULL user
     * selection remain.
     */
    public int removeUnselectedTacos(SQLiteDatabase database, String category) {
        String selection = TacoColumns.COLUMN_CATEGORY + " =?  AND " +
                TacoColumns.COLUMN_USER_SELECTION + " =? ";
        String[] selectionArgs = {category, String.valueOf(CommonUtils.toInt(false))};

        return database.delete(TABLE_TOPICS, selection, selectionArgs);
    }

    /**
     * Reads every row's flags with the reset flag on, then writes them back through the given
     * database.
     */
    public void resetUsersSelectionToDefault(SQLiteDatabase database) {
        applyTacoFlags(database, getTacoFlags(true));
    }

    /**
     * Checks only the author key in all categories before saving, so an author already stored is
     * not saved again.
     */
    public void saveAuthorIfNotExists(Author author) {
        final boolean containsAuthorTopic = containsAuthorTaco(author.getAuthorId());
        if (!containsAuthorTopic) {
            saveAuthor(author);
        }
    }

    public long saveTopic(TopicDb topicDb) {
        return saveTopic(topicDb, databaseHelper.getWritableDatabase());
    }

    public void setAuthorFollowed(Author author, boolean followed) {
        final String authorTacoKey = encodeAuthorId(author.getAuthorId());
        changeTacoSelection(authorTacoKey, followed);
    }

    /**
     * A null or empty ETag is skipped, so the stored value is not replaced with nothing.
     */
    public void updateETag(SQLiteDatabase database, String topicKey, String eTag) {
        if (TextUtils.isEmpty(eTag)) {
            return;
        }

        final ContentValues eTagCV = new ContentValues(1);
        eTagCV.put(TacoColumns.COLUMN_ETAG, eTag);

        updateTacoRecordWithContentValues(database, topicKey, eTagCV);
    }

    /**
     * Falls back to the helper's writable database when none is given. The affected-row count is
     * logged, and it is 0 when there is no top stories row.
     */
    public void updateTopStoriesArticlesCount(SQLiteDatabase writableDatabase, long totalItemsAvailable) {
        final ContentValues topStoriesCV = new ContentValues(1);
        topStoriesCV.put(TacoColumns.COLUMN_ITEMS_COUNT, totalItemsAvailable);
        final SQLiteDatabase database = writableDatabase == null ? databaseHelper.getWritableDatabase() : writableDatabase;
        int updateRowsAffected = updateTacoRecordWithContentValues(database, TOP_STORIES_CONTAINER_KEY, topStoriesCV);
        Timber.d("Updated top stories count: %s, rows affected: %s", totalItemsAvailable, updateRowsAffected);
    }

    /**
     * Tag topics start unselected with empty ad ids. Marking one trending sets its icon text to
     * the trending value, which trending lookups and clearTrendingTags select on.
     */
    public static TopicDb createTopicDb(Tag tag, String restUrl, int articlesCount, boolean trending) {
        final String EMPTY = "";
        return new TopicDbBuilder()
                .setKey(encodeTagTopicKey(tag.getId()))
                .setName(tag.getName())
                .setCategory(getTagsCategory())
                .setAdId(EMPTY)
                .setVideoAdId(EMPTY)
                .setIconText(trending ? TRENDING_TAG : EMPTY)
                .setUserSelected(false)
                .setRestUrl(restUrl)
                .setCount(articlesCount)
                .create();
    }

    /**
     * A null cursor gives Collections.emptyList(), which cannot be changed; callers that need to
     * add to the result copy it first.
     */
    private List<TopicDb> getTopicsByQuery(String querySelection, String sortByColumn) {
        Cursor cursor = query(null, querySelection, null, null, null, sortByColumn);

        if (cursor == null) {
            return Collections.emptyList();
        }

        List<TopicDb> topics = mapToListOfTopics(cursor);
        CommonUtils.closeCursor(cursor);
        return topics;
    }

    /**
     * Returns the number of rows updated. Every category with this key is affected.
     */
    private int updateTacoRecordWithContentValues(final SQLiteDatabase writeableDatabase, final String tacoKey, final ContentValues contentValues) {
        return writeableDatabase.update(TABLE_TOPICS, contentValues, TacoColumns.COLUMN_KEY + " = ?",
                new String[]{tacoKey});
    }

    public long saveTopic(TopicDb topicDb, SQLiteDatabase database) {
        return saveTopic(database, createTopicCvs(), topicDb);
    }

    /**
     * It is static synchronized, so saves from any instance wait on the class lock. replace
     * inserts, or on a matching (key, category) removes the old row first, and returns the new row
     * id or -1 on error.
     */
    private static synchronized long saveTopic(SQLiteDatabase database, ContentValues contentValues, TopicDb topicDb) {
        contentValues.put(TacoColumns.COLUMN_NAME, topicDb.name);
        contentValues.put(TacoColumns.COLUMN_DEFAULT_SELECTION, CommonUtils.toInt(topicDb.defaultSelection));
        contentValues.put(TacoColumns.COLUMN_USER_SELECTION, CommonUtils.toInt(topicDb.userSelected));
        contentValues.put(TacoColumns.COLUMN_SELECTABLE, CommonUtils.toInt(topicDb.selectable));
        contentValues.put(TacoColumns.COLUMN_AD_ID, topicDb.adId);
        contentValues.put(TacoColumns.COLUMN_VIDEO_AD_ID, topicDb.videoAdId);
        contentValues.put(TacoColumns.COLUMN_REST_URL, topicDb.restUrl);
        contentValues.put(TacoColumns.COLUMN_AD_PLACEMENT_FIRST_POSITION, topicDb.adFirstPosition);
        contentValues.put(TacoColumns.COLUMN_AD_PLACEMENT_INTERVAL, topicDb.adInterval);
        contentValues.put(TacoColumns.COLUMN_KEY, topicDb.key);
        contentValues.put(TacoColumns.COLUMN_CATEGORY, topicDb.category);
        contentValues.put(TacoColumns.COLUMN_ITEMS_COUNT, topicDb.count);
        contentValues.put(TacoColumns.COLUMN_TRACKING_ID, topicDb.trackingId);
        contentValues.put(TacoColumns.COLUMN_DEPRECATED, CommonUtils.toInt(topicDb.deprecated));
        contentValues.put(TacoColumns.COLUMN_ICON_TEXT, topicDb.iconText);
        contentValues.put(TacoColumns.COLUMN_ETAG, topicDb.eTag);

        final long newRowId = database.replace(TABLE_TOPICS, null, contentValues);
        return newRowId;
    }


    // Keys used to save column and values in db.
    public interface TacoColumns extends BaseColumns {
        String COLUMN_NAME = "name";

        String COLUMN_DEFAULT_SELECTION = "default_selection";
        String COLUMN_USER_SELECTION = "user_selection";
        String COLUMN_SELECTABLE = "selectable";

        String COLUMN_AD_ID = "ad_id";
        String COLUMN_VIDEO_AD_ID = "video_ad_id";

        String COLUMN_REST_URL = "rest_url";

        String COLUMN_AD_PLACEMENT_FIRST_POSITION = "ad_placement_first_position";
        String COLUMN_AD_PLACEMENT_INTERVAL = "ad_placement_interval";

        String COLUMN_KEY = "key";

        String COLUMN_CATEGORY = "category";
        String COLUMN_ITEMS_COUNT = "items_count";

        String COLUMN_ICON_TEXT = "icon_text";

        String COLUMN_ETAG = "etag";

        String COLUMN_TRACKING_ID = "tracking_id";
        String COLUMN_DEPRECATED = "deprecated";
    }
}
