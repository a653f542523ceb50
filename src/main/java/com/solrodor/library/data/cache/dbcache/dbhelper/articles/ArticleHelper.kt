/*
 * Declares the cached article store and owns its SQLite schema. Each row holds one article under
 * one topic, stored in article_subcategory, with no unique constraint, so the same article_id can
 * appear under several topics, which is why dirty results pair a topic with an article id. The
 * companion object creates the table and its topic index and drops everything on upgrades from
 * versions below 28. Methods that take an SQLiteDatabase let the caller supply the database
 * handle, for example one already inside a transaction, while the others leave that choice to the
 * implementation.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import android.database.sqlite.SQLiteDatabase
import android.util.Pair
import com.solrodor.library.data.cache.dbcache.dbhelper.ArticleFlags
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.ARTICLE_TABLE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ARTICLE_FLAG_TYPE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ARTICLE_ID
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ARTICLE_SUBCATEGORY
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_AUTHOR_ID
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_AUTHOR_IMAGE_URL
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_AUTHOR_NAME
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_COMMENTS_ENABLED
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_CONTENT_HASH
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_CREATED_DATE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_HEADING
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_HOME_SECTION_COLOUR
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_HOME_SECTION_TEXT
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_IS_BOOKMARKED
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_IS_DIRTY
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_IS_READ
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_LARGE_IMAGE_URL
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_LAST_MODIFIED_DATE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_LEAD_MEDIA_TYPE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_LEAD_TEXT
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_OFFLINE_CONTENT_URL
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ONLINE_CONTENT_ONLY
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ONLINE_CONTENT_URL
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_ORDER
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_OWNER_URL
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_PUBLICATION_NAME
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_PUBLISHED_DATE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_SMALL_IMAGE_URL
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_SOCIAL_HEADLINE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_STATE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_TAGS
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_TITLE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.COLUMN_TYPE
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns.EMPTY_STRING
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelperColumns._ID
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.data.TopicArticleKey
import com.alsazo.remote.model.ArticleMetadata

interface ArticleHelper {

    fun countRows(): Long

    fun countByTopic(topic: String): Long

    /**
     * TopicArticleKey pairs a topic with an article id; ArticleHelperImplGetDirtyClosure builds
     * them from the article_subcategory and article_id columns of each row.
     */
    fun getDirty(database: SQLiteDatabase): List<TopicArticleKey>

    fun countDirtyArticles(): Long

    /**
     * Takes and returns row ids as strings, the form in which
     * ArticleHelperImplGetDirtyTableIdsClosure reads the _id column.
     */
    fun getDirtyTableIds(database: SQLiteDatabase, topic: String, articleLimit: Int, tableIds: List<String>): List<String>

    fun getById(id: String): ArticleUi?

    fun getByIdOrUrl(id: String, url: String): ArticleUi?

    fun getByTopic(database: SQLiteDatabase, topic: String, quantity: Int): List<ArticleUi>

    fun getByTopic(topic: String, quantity: Int): List<ArticleUi>

    fun getPodcastArticles(): List<ArticleUi>

    fun get(ids: List<String>): Pair<List<ArticleUi>, List<String>>

    /**
     * The map shape matches ArticleHelperImplGetVerificationHashForClosure: article_id maps to the
     * row's integer _id and its content_hash, one entry per article id.
     */
    fun getVerificationHashFor(id: String): Map<String, Pair<Int, String>>

    /**
     * Callers that omit dirty and bookmark pass false for both.
     */
    fun save(db: SQLiteDatabase, article: ArticleMetadata, topic: String, order: Int, dirty: Boolean = false, bookmark: Boolean = false): CompositeId

    fun setDirty(topic: String, id: String)

    fun setOrder(db: SQLiteDatabase, topic: String, id: String, order: Int)

    fun getFlagsByTopics(): Map<String, List<ArticleFlags>>

    fun applyFlagsAndDirt(database: SQLiteDatabase, flags: List<ArticleFlags>)

    fun setNotDirty(database: SQLiteDatabase, id: String, order: Int)

    fun deleteDirtyArticles(database: SQLiteDatabase, dirtyId: String = EMPTY_STRING): Int

    fun deleteByTopic(database: SQLiteDatabase, topic: String): Int

    fun setRead(id: String, read: Boolean)

    fun deleteAll()

    fun deleteBookmarksByIds(ids: List<String>)

    fun addBookmarksByIds(ids: List<String>)

    /**
     * Static schema operations; they take the database explicitly and hold no state of their own.
     */
    companion object {
        private const val ARTICLE_TABLE_INDEX = "article_index"
        // Every column except _id, comments_enabled and is_bookmarked has no default, so rows
        // inserted without a value get NULL there, while comments_enabled and is_bookmarked start
        // at 0. _id uses AUTOINCREMENT, so ids of deleted rows are not reused. Column names come
        // from ArticleHelperColumns, so renaming a constant changes the schema and needs an
        // upgrade step.
        private const val SQL_CREATE_TABLE = """CREATE TABLE $ARTICLE_TABLE (
                $_ID   INTEGER   PRIMARY KEY AUTOINCREMENT ,
                $COLUMN_PUBLICATION_NAME   TEXT  ,
                $COLUMN_ARTICLE_ID   TEXT  ,
                $COLUMN_CREATED_DATE   TEXT  ,
                $COLUMN_TYPE   TEXT  ,
                $COLUMN_PUBLISHED_DATE   TEXT  ,
                $COLUMN_LAST_MODIFIED_DATE   TEXT  ,
                $COLUMN_STATE   TEXT  ,
                $COLUMN_AUTHOR_NAME   TEXT  ,
                $COLUMN_AUTHOR_IMAGE_URL   TEXT  ,
                $COLUMN_AUTHOR_ID   TEXT  ,
                $COLUMN_TITLE   TEXT  ,
                $COLUMN_LEAD_TEXT   TEXT  ,
                $COLUMN_LEAD_MEDIA_TYPE   TEXT  ,
                $COLUMN_ARTICLE_SUBCATEGORY   TEXT  ,
                $COLUMN_IS_READ   TEXT  ,
                $COLUMN_SOCIAL_HEADLINE   TEXT  ,
                $COLUMN_HEADING   TEXT  ,
                $COLUMN_SMALL_IMAGE_URL   TEXT  ,
                $COLUMN_LARGE_IMAGE_URL   TEXT  ,
                $COLUMN_HOME_SECTION_TEXT   TEXT  ,
                $COLUMN_ONLINE_CONTENT_ONLY   INTEGER  ,
                $COLUMN_ONLINE_CONTENT_URL   INTEGER  ,
                $COLUMN_OWNER_URL   INTEGER  ,
                $COLUMN_OFFLINE_CONTENT_URL   INTEGER  ,
                $COLUMN_HOME_SECTION_COLOUR   TEXT  ,
                $COLUMN_ORDER   INTEGER  ,
                $COLUMN_CONTENT_HASH   TEXT  ,
                $COLUMN_ARTICLE_FLAG_TYPE   TEXT  ,
                $COLUMN_COMMENTS_ENABLED   INTEGER   DEFAULT 0,

                $COLUMN_TAGS   TEXT   ,
                $COLUMN_IS_DIRTY   INTEGER  ,
                $COLUMN_IS_BOOKMARKED   INTEGER  DEFAULT 0 )"""

        // Indexes article_subcategory, the column that holds the topic, to support lookups by
        // topic; IF NOT EXISTS lets it run on a database that already has the index.
        private const val SQL_CREATE_INDEX = "CREATE INDEX IF NOT EXISTS $ARTICLE_TABLE_INDEX  ON  $ARTICLE_TABLE ( $COLUMN_ARTICLE_SUBCATEGORY );"



        // Creates the table before the index, which needs the table to exist; the table statement
        // has no IF NOT EXISTS, so calling this when the table already exists fails.
        fun onCreate(database: SQLiteDatabase) {
            database.execSQL(SQL_CREATE_TABLE)
            database.execSQL(SQL_CREATE_INDEX)
        }

        // Drops and rebuilds the table, discarding every cached row including read and bookmark
        // flags.
        private fun recreateTables(database: SQLiteDatabase) {
            database.execSQL("DROP TABLE IF EXISTS  $ARTICLE_TABLE")
            database.execSQL("DROP INDEX IF EXISTS  $ARTICLE_TABLE_INDEX")
            this.onCreate(database)

        }

        // Only upgrades from a version below 28 do anything, and they rebuild the table from
        // scratch: for example 27 to 30 wipes the cache, while 28 to 30 leaves the table as is, so
        // any later schema change needs its own branch here. newVersion is not read.
        fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            if (oldVersion < 28){
                recreateTables(database)
            }
        }
    }
}
