/*
 * Stores and reads article rows in the "article_content_type" SQLite table through
 * MirrorDatabaseHelper, turning ArticleMetadata into ContentValues on save and cursor rows back
 * into ArticleUi on read. Each row pairs one article with one topic (article_subcategory), so an
 * article_id can have several rows, and reads that need one entry per article use GROUP BY
 * article_id. A dirty flag marks stale rows: many reads keep only dirty = 0, the setDirty variants
 * and applyFlagsAndDirt set it, setNotDirty clears it, and deleteDirtyArticles removes dirty rows
 * that are not bookmarked. Authors are stored as parallel comma-joined columns and tags as a Moshi
 * JSON list, and both are decoded again in cursorToArticleUi. Methods that take an SQLiteDatabase
 * run on the caller's handle and any transaction it holds; the others open the helper's readable
 * or writable database themselves.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper.articles

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Pair
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.ArticleFlags
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.data.Author
import com.solrodor.library.data.data.LeadMedia
import com.solrodor.library.data.data.Tag
import com.solrodor.library.data.data.TopicArticleKey
import com.solrodor.library.utils.ArticleSoTimestampFormatter
import com.solrodor.library.utils.ArticleTextUtils
import com.solrodor.library.utils.ArticleUrlParser
import com.solrodor.library.utils.RemoteImageAlternatesUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.alsazo.remote.model.ArticleMetadata
import com.alsazo.remote.model.content.LeadMediaContent
import app.util.CommonUtils.capitalizeWords
import app.util.CommonUtils.closeCursor
import app.util.CommonUtils.isOne
import app.util.CommonUtils.moveToFirst
import app.util.CommonUtils.toInt as boolToInt
import timber.log.Timber

/**
 * The timestamp formatter is used only to parse stored dates back into millis.
 * remoteImageAlternateUtil is a var so that injectRemoteImageAlternatesUtil can replace it after
 * construction.
 */
class ArticleHelperImpl(private val timestampFormatter: ArticleSoTimestampFormatter = ArticleSoTimestampFormatter(),
                        private val databaseHelper: MirrorDatabaseHelper,
                        private var remoteImageAlternateUtil: RemoteImageAlternatesUtil,
                        private val moshi: Moshi): ArticleHelper {

    /**
     * The formatter is the first primary parameter, so a positional three-argument call would not
     * match the primary constructor. This overload allows that call and supplies a new formatter.
     */
    constructor(databaseHelper: MirrorDatabaseHelper, remoteImageAlternateUtil: RemoteImageAlternatesUtil, moshi: Moshi): this(
            timestampFormatter = ArticleSoTimestampFormatter(),
            databaseHelper = databaseHelper,
            remoteImageAlternateUtil = remoteImageAlternateUtil,
            moshi = moshi
    )

    fun injectRemoteImageAlternatesUtil(remoteImageAlternatesUtil: RemoteImageAlternatesUtil){
        // Only later saves see the new util, because it is read only while image URLs are built in
        // save.
        this.remoteImageAlternateUtil = remoteImageAlternatesUtil
    }

    /**
     * Built on first use and shared by save, which encodes tags, and cursorToArticleUi, which
     * decodes them.
     */
    private val tagsListJsonAdapter: JsonAdapter<List<Tag>> by lazy {
        val type = Types.newParameterizedType(List::class.java, Tag::class.java)
        moshi.adapter<List<Tag>>(type)
    }

    /**
     * Find articles using a list of ids. A single article may appear in multiple topics.
     * During this search the same article may be found twice.
     * As an expected result, the number of found articles may differ from the length of the id list.
     * @return found articles and the requested ids that were not found
     */
    override fun get(articlesIds: List<String>): Pair<List<ArticleUi>, List<String>> {
        // One placeholder is bound per id. GROUP BY article_id collapses an article's rows from
        // several topics into one, and SQLite takes the plain columns from one row of that group.
        // Dirty rows are not filtered out here.
        val cursor: Cursor = databaseHelper.readableDatabase.rawQuery(
                " SELECT  *  FROM article_content_type WHERE article_id IN " +
                        inBlockPlaceholders(articlesIds.size) +
                        " GROUP BY article_id"
                , articlesIds.toTypedArray()
        )
        val articleContentList = processUiCursor(cursor)
        val foundIds = articleContentList.map { it.articleId }

        return Pair(articleContentList, foundIds.removeFrom(articlesIds))
    }

    override fun getPodcastArticles(): List<ArticleUi> {
        // Only non-dirty podcast rows, in ascending topic order. There is no grouping, so a
        // podcast stored under two topics is returned twice.
        val cursor = databaseHelper.readableDatabase.query(
                "article_content_type", null,
                "type =? AND dirty =?",
                arrayOf("podcast", 0.toString()),
                null, null,
                "order_in_taco ASC", null)
        return processUiCursor(cursor)
    }

    override fun getByTopic(topicKey: String, contentLimits: Int): List<ArticleUi> {
        return getByTopic(databaseHelper.readableDatabase, topicKey, contentLimits)
    }

    /**
     * Same rows as getByTopic, but each is paired with its stored order_in_taco value.
     */
    fun getByTopicWithOrder(topicKey: String, contentLimits: Int): List<ArticleWithOrder> {
        val cursor = getByTopicCursor(databaseHelper.readableDatabase, topicKey, contentLimits)
        val result: MutableList<ArticleWithOrder> = mutableListOf()
        cursor?.apply {
            forEachAndCloseCursor {
                result.add(
                    ArticleWithOrder(
                        cursorToArticleUi(it),
                        getInt(getColumnIndex("order_in_taco"))
                    )
                )
            }
        }
        return result
    }

    override fun getByTopic(
        database: SQLiteDatabase,
        topicKey: String,
        contentLimits: Int
    ): List<ArticleUi> {
        val cursor = getByTopicCursor(database, topicKey, contentLimits)
        // query returns a platform type, so a null check is kept before mapping.
        return if (null != cursor) {
            processUiCursor(cursor)
        } else {
            emptyList()
        }
    }

    private fun getByTopicCursor(
            database: SQLiteDatabase,
            topicKey: String,
            contentLimits: Int
    ): Cursor? {
        // The limit goes into SQL as text. In SQLite a limit of 0 returns no rows and a negative
        // limit returns all rows.
        return database.query(
                "article_content_type", null, "article_subcategory =? AND dirty =?",
                arrayOf(topicKey, 0.toString()),
                null, null,
                "order_in_taco ASC", contentLimits.toString())
    }

    override fun getById(articleId: String): ArticleUi? {
        var result: ArticleUi? = null
        val cursor: Cursor? = getCursorByArticleId(articleId)
        // Only the first matching row is mapped. The query has no topic filter, so an article in
        // several topics yields the row of whichever topic comes first.
        if (moveToFirst(cursor)) {
            result = cursorToArticleUi(cursor!!)
        }
        closeCursor(cursor)
        return result
    }

    override fun getByIdOrUrl(articleId: String, articleOwnerUrl: String): ArticleUi? {
        var result: ArticleUi? = null
        val cursor: Cursor? = getArticleUiByIdOrUrlCursor(articleId, articleOwnerUrl)

        if (null != cursor) {
            // A row matches if either its article_id or its owner_url equals the given value, and
            // only the first such row is used.
            if (moveToFirst(cursor)) result = cursorToArticleUi(cursor)
            closeCursor(cursor)
        }
        return result
    }

    fun getCursorByArticleId(articleId: String): Cursor? {
        // An empty id returns null without a query, so getById then returns null.
        return if (TextUtils.isEmpty(articleId)) {
            null
        } else databaseHelper.dbQuery(
                "article_content_type", null,
                "article_id =? AND dirty =?", arrayOf(articleId, 0.toString()))

    }

    @SuppressLint("Recycle")
    override fun getDirty(db: SQLiteDatabase): List<TopicArticleKey> {
        // EXCEPT keeps (article_id, article_subcategory) pairs that have a dirty row and no clean
        // row, without duplicates. For example, if article A in topic t1 has one row with dirty =
        // 1 and one with dirty = 0, it is left out.
        val query = " SELECT " + "article_id, article_subcategory" +
                " FROM " + "article_content_type" +
                " WHERE " + "dirty = 1" +
                " EXCEPT " +
                " SELECT " + "article_id, article_subcategory" +
                " FROM " + "article_content_type" +
                " WHERE " + "dirty = 0" + ";"

        val cursor = db.rawQuery(query, null)
        val result: MutableList<TopicArticleKey> = mutableListOf()

        cursor?.apply {
            forEachAndCloseCursor {
                result.add(
                    TopicArticleKey(
                        getString(getColumnIndex("article_subcategory")),
                        getString(getColumnIndex("article_id"))
                    )
                )
            }
        }

        return result
    }

    @SuppressLint("Recycle")
    override fun getDirtyTableIds(
            database: SQLiteDatabase,
            topicKey: String,
            limit: Int,
            excludedArticleIds: List<String>
    ): List<String> {
        // The topicKey is bound first, then the excluded ids fill the NOT IN placeholders in
        // order. Grouping by article_id returns one _id per article, newest last_modification_date
        // first, and at most limit ids. SQLite accepts an empty "NOT IN ()", which excludes
        // nothing.
        val cursor: Cursor = database.query("article_content_type", arrayOf("_id"),
                "article_subcategory =? AND dirty =1 AND article_id NOT IN " + inBlockPlaceholders(excludedArticleIds.size),
                arrayOf(topicKey) + excludedArticleIds.toTypedArray(), "article_id", null,
                "last_modification_date  DESC ", limit.toString())
        val result: MutableList<String> = mutableListOf()

        cursor.forEachAndCloseCursor {
            result.add(cursor.getString(cursor.getColumnIndex("_id")))
        }

        return result
    }

    override fun countRows(): Long {
        // Counts every row, dirty ones included, so an article stored under two topics counts
        // twice.
        return DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, "article_content_type")
    }

    override fun countByTopic(topicKey: String): Long {
        val selectionArgs = arrayOf(topicKey)
        // Counts the topic's rows whatever their dirty value is.
        return DatabaseUtils.queryNumEntries(
                databaseHelper.readableDatabase,
                "article_content_type",
                "article_subcategory   =? ",
                selectionArgs)
    }

    /**
     * Marks every row of this article inside one topic, selected by article_id, unlike the
     * override below, which selects by row _id.
     */
    fun setDirty(db: SQLiteDatabase, articleId: String, topicKey: String) {
        val update = " UPDATE article_content_type SET dirty = 1" +
                " WHERE article_id = ?" +
                " AND article_subcategory = ?;"
        db.execSQL(update, arrayOf(articleId, topicKey))
    }

    override fun setNotDirty(database: SQLiteDatabase, tableId: String, index: Int) {
        // Clears dirty and stores the new position in a single update of the one row whose _id
        // matches.
        val data = ContentValues(2)
        data.put("dirty", false.boolToInt())
        data.put("order_in_taco", index)
        database.update("article_content_type", data, "_id =?", arrayOf(tableId))
    }

    private fun updateArticle(database: SQLiteDatabase, articleId: String, topicKey: String, data: ContentValues) {
        // The bound values follow the where clause: topicKey first, then articleId.
        database.update(
                "article_content_type", data, "article_subcategory =? AND article_id =?", arrayOf(topicKey, articleId)
        )
    }

    override fun setRead(articleId: String, isRead: Boolean) {
        val newData = ContentValues(1)
        newData.put("is_read", isRead.boolToInt())
        // Updates the article's rows in every topic, dirty or not, so its read state stays the
        // same across topics.
        databaseHelper.writableDatabase.update(
                "article_content_type", newData,
                "article_id  =?",
                arrayOf(articleId))
    }

    override fun getFlagsByTopics(): Map<String, List<ArticleFlags>> {

        val projections = arrayOf("_id", "article_id", "article_subcategory", "is_read", "is_bookmarked")
        val selectionArgs = arrayOf(0.toString())
        // Only non-dirty rows are read. Each flags entry is appended to the list under its
        // topicKey, in the order the cursor returns rows.
        val cursor = databaseHelper.dbQuery("article_content_type", projections, "dirty =?",
                selectionArgs)
        val result: MutableMap<String, MutableList<ArticleFlags>> = mutableMapOf()

        cursor.forEachAndCloseCursor {
            val flags = createArticleFlagsFromCursor(it)
            result.getOrPut(flags.topicKey) { mutableListOf() }.add(flags)
        }

        return result
    }

    override fun applyFlagsAndDirt(database: SQLiteDatabase, articlesUiFile: List<ArticleFlags>) {
        articlesUiFile?.forEach {
            // Each entry marks its own row, found by _id and topic, as dirty. A null tableId is
            // bound as an empty string.
            database.execSQL(" UPDATE article_content_type SET dirty = 1" +
                    " WHERE _id = ?" +
                    " AND article_subcategory = ?;",
                    arrayOf(it.tableId ?: "", it.topicKey))
        }
    }

    private fun inBlockPlaceholders(count: Int): String {
        // A count of 3 gives "(?, ?, ?)" and a count of 0 gives "()". The caller must bind exactly
        // count arguments.
        return List(count) { "?" }.joinToString(separator = ", ", prefix = "(", postfix = ")")
    }

    override fun setDirty(tableId: String, topicKey: String) {
        // Marks a single row, selected by its _id within the given topic. The newlines and spaces
        // have no effect in SQL.
        val update = " UPDATE   article_content_type\n                  SET   dirty  =  1\n                 WHERE   _id  " +
                " = ?" + "\n                AND  article_subcategory " + " = ?" + ";"
        databaseHelper.writableDatabase.execSQL(update, arrayOf(tableId, topicKey))
    }

    override fun deleteDirtyArticles(database: SQLiteDatabase, noDeleteSubCategory: String): Int {
        val where: String
        val whereQuery: Array<String>
        // With an empty topic, dirty rows are deleted from every topic. Otherwise rows of
        // noDeleteSubCategory are kept. Bookmarked rows are never deleted here, and the return
        // value is the number of deleted rows.
        if (TextUtils.isEmpty(noDeleteSubCategory)) {
            where = "dirty =?  AND is_bookmarked =? "
            whereQuery = arrayOf(1.toString(), 0.toString())
        } else {
            where = "dirty =?  AND article_subcategory!= ?  AND is_bookmarked =? "
            whereQuery = arrayOf(1.toString(), noDeleteSubCategory!!, 0.toString())
        }
        return database.delete("article_content_type", where, whereQuery)
    }

    override fun countDirtyArticles(): Long {
        // Counts the same rows that deleteDirtyArticles deletes when it is called with an empty
        // topic.
        val selectionArgs = arrayOf(1.toString(), 0.toString())
        return DatabaseUtils.queryNumEntries(databaseHelper.readableDatabase, "article_content_type",
                "dirty =?  AND is_bookmarked =? ", selectionArgs)
    }

    override fun getVerificationHashFor(topicKey: String): Map<String, Pair<Int, String>> {
        val projection = arrayOf("_id", "content_hash", "article_id")
        val cursor = databaseHelper.dbQuery("article_content_type", projection,
                "article_subcategory  =?  AND  dirty  =?", arrayOf(topicKey, 0.toString()))

        // The map is keyed by article_id and holds each row's _id and content_hash, in cursor
        // order. If a topic held two clean rows for one article, the later row would replace the
        // earlier one.
        val result: MutableMap<String, Pair<Int, String>> = LinkedHashMap(cursor.count)
        cursor.forEachAndCloseCursor {
            result[cursor.getString(cursor.getColumnIndex("article_id"))] = Pair(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("content_hash"))
            )
        }

        return result
    }

    override fun addBookmarksByIds(articlesIds: List<String>) {
        updateArticleAsBookmarked(articlesIds, true)
    }

    override fun deleteBookmarksByIds(articlesIds: List<String>) {
        updateArticleAsBookmarked(articlesIds, false)
    }

    private fun updateArticleAsBookmarked(articlesIds: List<String>, isBookmarked: Boolean) {
        // Without ids there is nothing to match, so no statement runs.
        if (articlesIds.isEmpty()) return

        // The flag is written into the SQL text as 0 or 1 while the ids are bound. Rows in every
        // topic that carry these ids are updated.
        databaseHelper.writableDatabase.execSQL(
			" UPDATE   article_content_type  SET  is_bookmarked   =   " + isBookmarked.boolToInt() +
			"  WHERE  article_id   IN   " + inBlockPlaceholders(articlesIds.size),
			articlesIds.toTypedArray()
			)
    }

    /**
     * Builds an SQL "IN" block such as "(1, 2, 3)" from the given ids; the ids are not quoted.
     */
    fun inBlockPreparation(ids: List<String>): String {
        return ids.joinToString(separator = ", ", prefix = "(", postfix = ")")
    }

    fun getBookmarkedArticles(articlesIds: List<String>): Pair<List<ArticleUi>, List<String>> {
        // Works like get but only matches bookmarked rows, so a requested id whose rows are not
        // bookmarked ends up in the not-found list.
        val cursor = databaseHelper.readableDatabase.rawQuery(
			" SELECT  *  FROM article_content_type WHERE is_bookmarked = 1 AND article_id IN " +
			inBlockPlaceholders(articlesIds.size) +
			" GROUP BY article_id"
			, articlesIds.toTypedArray()
        )
        val articleContentList = processUiCursor(cursor)
        val foundIds = articleContentList.map { it.articleId }

        return Pair(articleContentList, foundIds.removeFrom(articlesIds))
    }

    fun getAllArticlesUI(): List<ArticleUi> {
        // Every row, dirty ones included, in no defined order. An article gets one entry per topic
        // it is stored under.
        val cursor = databaseHelper.readableDatabase.query(
                "article_content_type", null, null, null, null, null, null, null
        )
        return processUiCursor(cursor)
    }

    override fun save(
            database: SQLiteDatabase,
            article: ArticleMetadata, topicKey: String, orderInTaco: Int,
            read: Boolean,
            option: Boolean): CompositeId {
        // The capacity is only a sizing hint. Each saved row starts clean (dirty = 0), with the
        // given order, read state and bookmark state.
        val args = ContentValues(28)
        args.put("article_subcategory", topicKey)
        args.put("article_id", article.id)
        args.put("created_date", article.attributes.createdDate)
        args.put("published_date", article.attributes.publishedDate)

        args.put("last_modification_date", article.attributes.lastModifiedDate)

        args.put("state", article.attributes.state)

        // The names, ids and image URLs are joined with ','. cursorToAuthorsList splits them again
        // with the same separator, and the positions must line up.
        ArticleTextUtils.encodeAuthors(article.attributes.authors, ',').apply {
            args.put("author", names)
            args.put("author_id", ids)
            args.put("author_url", imageUrls)
        }

        // Without links, the three URL columns are left out of the insert.
        article.links?.apply {
            args.put("owner_url", ownerUrl)
            args.put("online_content_url", url)
            args.put("offline_content_url", offlineUrl)
        }
        args.put("leadText", article.attributes.leadText)
        args.put("type", article.type)
        args.put("heading", article.attributes.heading)
        args.put("social_headline", article.attributes.socialHeadline)
        args.put("title", article.attributes.title)

        // Without lead media, the type and both image URL columns are left out.
        article.attributes.leadMedia?.apply {
            args.put("leadMediaType", getType())
            args.put("large_image_url", getImageUrlForTeaser(this, TeaserAlternateSize.LARGE))
            args.put("small_image_url", getImageUrlForTeaser(this, TeaserAlternateSize.SMALL))
        }

        args.put("order_in_taco", orderInTaco)
        args.put("content_hash", article.attributes.checksum)
        args.put("article_flag_type", article.attributes.subtype)
        args.put("comments_enabled", article.attributes.comments.boolToInt())

        // Only tags that prepareTags matches are stored, as a JSON list that cursorToArticleUi
        // decodes.
        args.put("tags", tagsListJsonAdapter.toJson(prepareTags(article.attributes.tags, article.attributes.searchTags)))

        args.put("is_read", read.boolToInt())
        // The option argument is what gets stored as the bookmark flag.
        args.put("is_bookmarked", option.boolToInt())
        args.put("dirty", false.boolToInt())
        // Android's insert returns -1 on failure, and that value is passed into the CompositeId
        // unchanged.
        val id = database.insert("article_content_type", null, args)
        return CompositeId(id, "ARTICLE_")
    }

    /**
     * Use this method for arranging articles inside a topic. Changes apply only for the article's row
     * in the topic specified with @param topicKey
     *
     * @param articleId    article ID
     * @param topicKey     topic whose row of the article is updated
     * @param orderInTopic position of the article inside the topic
     */
    override fun setOrder(db: SQLiteDatabase,
        articleId: String,
        topicKey: String,
        orderInTopic: Int
    ) {
        val data = ContentValues(1)
        // Only the row for this topic changes; the article's rows in other topics keep their
        // order.
        data.put("order_in_taco", orderInTopic)
        updateArticle(db, articleId, topicKey, data)
    }

    @Synchronized
    override fun deleteAll() {
        synchronized(Any()) {
            // Removes every row, bookmarked and dirty ones included.
            databaseHelper.writableDatabase.delete("article_content_type", null, null)
        }
    }

    override fun deleteByTopic(database: SQLiteDatabase, topicKey: String): Int {
        // Deletes the topic's rows whether they are dirty or bookmarked, and returns how many were
        // removed.
        return database.delete("article_content_type", "article_subcategory   =? ", arrayOf(topicKey))
    }

    private fun getArticleUiByIdOrUrlCursor(articleId: String, topicUrl: String): Cursor? {
        // An empty article id returns null even when a URL is given.
        return if (articleId.isEmpty()) null
        else {
            // Bound in where-clause order: dirty value, then id, then URL.
            val selectionArgs = arrayOf(0.toString(), articleId, topicUrl)
            databaseHelper.dbQuery("article_content_type", null,
                    "\n            dirty  =?\n            AND\n            ( article_id  =? OR owner_url  =?)",
                    selectionArgs)
        }
    }

    /**
     * Each row is mapped through cursorToArticleUi, in cursor order.
     */
    private fun processUiCursor(cursor: Cursor): List<ArticleUi> {
        return mutableListOf<ArticleUi>().apply {
            cursor.forEachAndCloseCursor {
                add(cursorToArticleUi(it))
            }
        }
    }

    private fun cursorToArticleUi(cursor: Cursor): ArticleUi {

        val articleId = cursor.getString(cursor.getColumnIndex("article_id"))
        val contentUrl = cursor.getString(cursor.getColumnIndex("online_content_url"))
        // owner_url is used when it has text; otherwise the online content URL without its query
        // string is used.
        val shareUrl = parseShareUrl(cursor.getString(cursor.getColumnIndex("owner_url")), contentUrl)
        // The short id is taken from the share URL even though the parameter is named contentUrl.
        val shortId = parseShortId(articleId, shareUrl)
        val authorsList = cursorToAuthorsList(cursor)

        // A missing flag type becomes an empty string after capitalizeWords.
        val articleFlagType: String = capitalizeWords(cursor
                .getString(cursor.getColumnIndex("article_flag_type"))) ?: ""

        // Decodes the JSON written by save; a null result becomes an empty list.
        val tagsFromDb = tagsListJsonAdapter.fromJson(cursor.getString(cursor.getColumnIndex("tags"))) ?: listOf()
        // The tag names are also kept as one comma-joined string, with empty names skipped.
        val tagNamesFromDb = ArticleTextUtils.joinNonEmpty(tagsFromDb.map { it.name }, ',')

        return ArticleUi(
                cursor.getString(cursor.getColumnIndex("_id")),
                articleId,
                shortId,
                cursor.getString(cursor.getColumnIndex("social_headline")),
                cursor.getString(cursor.getColumnIndex("large_image_url")),
                cursor.getString(cursor.getColumnIndex("small_image_url")),
                parseTimestamp(cursor.getString(cursor.getColumnIndex("last_modification_date"))),
                parseTimestamp(cursor.getString(cursor.getColumnIndex("published_date"))),
                authorsList,
                cursor.getString(cursor.getColumnIndex("heading")),
                cursor.getString(cursor.getColumnIndex("leadText")),
                cursor.getString(cursor.getColumnIndex("type")),
                LeadMedia.parseType(cursor.getString(cursor.getColumnIndex("leadMediaType"))),
                cursor.getString(cursor.getColumnIndex("title")),
                contentUrl,
                shareUrl,
                articleFlagType,
                cursor.getString(cursor.getColumnIndex("article_subcategory")),
                tagsFromDb,
                tagNamesFromDb,
                cursor.getInt(cursor.getColumnIndex("comments_enabled")).isOne(),
                cursor.getInt(cursor.getColumnIndex("is_bookmarked")).isOne(),
                cursor.getInt(cursor.getColumnIndex("is_read")).isOne()
        )
    }

    private fun createArticleFlagsFromCursor(cursor: Cursor): ArticleFlags {
        // Reads only the five columns that getFlagsByTopics projects.
        return ArticleFlags(
                cursor.getString(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("article_subcategory")),
                cursor.getString(cursor.getColumnIndex("article_id")),
                cursor.getInt(cursor.getColumnIndex("is_read")).isOne(),
                cursor.getInt(cursor.getColumnIndex("is_bookmarked")).isOne()
        )
    }

    private fun parseTimestamp(notParsed: String): Long {
        return try {
            // Any exception from the formatter is logged and turned into 0L, so one bad date does
            // not stop the mapping of the other rows.
            timestampFormatter.parse(notParsed)
        } catch (e: Exception) {
            Timber.e(e, "Could not parse timestamp: $notParsed")
            0L
        }

    }

    private fun parseShareUrl(ownerUrl: String?, contentUrl: String?): String {
        return if (ownerUrl.isNullOrEmpty()) {
            parseOnlineContentShareUrl(contentUrl)
        } else {
            ownerUrl
        }
    }

    /**
     * For example, "host/path?x=1" becomes "host/path", and an empty or null URL gives "".
     */
    private fun parseOnlineContentShareUrl(contentUrl: String?): String {
        // Only the part before a '?' is taken; a url without '?' is used whole.
        if (contentUrl.isNullOrEmpty()) return ""

        val sb = StringBuilder()
        val posQuery = contentUrl.indexOf('?', 0)
        if (posQuery >= 0) {
            sb.append(contentUrl.substring(0, posQuery))
        } else {
            sb.append(contentUrl)
        }
        return sb.toString()
    }

    private fun parseShortId(articleId: String, contentUrl: String?): String {
        val articleUrlProcessor = ArticleUrlParser(contentUrl)
        // The id found in the URL is preferred, and the full articleId is the fallback.
        return if (articleUrlProcessor.hasArticleId()) articleUrlProcessor.articleId else articleId
    }

    /**
     * All three lists must be the same size or no authors are returned. Entries with an empty name
     * are dropped: ids [a, b], names ["X", ""], urls [u1, u2] give only author a. Each author gets
     * "" and false for the last two fields.
     */
    internal fun mapAuthors(ids: List<String>, names: List<String>, profileImageUrls: List<String>): List<Author> {
        return mutableListOf<Author>().apply {
            if (ids.size == names.size && names.size == profileImageUrls.size) {
                ids.forEachIndexed { index, s ->
                    val author = Author(s,names[index], profileImageUrls[index],"", false)
                    val authorNameIsNotEmpty = author.authorName.isNullOrEmpty().not()
                    if (authorNameIsNotEmpty) {
                        add(author)
                    }
                }
            }
        }
    }

    private fun cursorToAuthorsList(cursor: Cursor): List<Author> {
        // If a stored value contains an extra comma, the three splits differ in length and
        // mapAuthors returns an empty list.
        return mapAuthors(
                ArticleTextUtils.splitBySeparator(cursor.getString(cursor.getColumnIndex("author_id")), ',')
                ,
                ArticleTextUtils.splitBySeparator(cursor.getString(cursor.getColumnIndex("author")), ',')
                ,
                ArticleTextUtils.splitBySeparator(cursor.getString(cursor.getColumnIndex("author_url")), ',')
        )
    }

    /**
     * Convert the article tags to articleDB tags
     * @param articleTagIdsList parsed tagIds<String> for the article, in the article's order
     * @param articleSearchTagsList parsed searchTags for the article
     * @return list of id and names from the article search tags that are also defined in the article tags,
     * ordered by their position in articleTagIdsList.
     */
    fun prepareTags(articleTagIdsList: List<String>?, articleSearchTagsList: List<ArticleMetadata.SearchTag>?): List<Tag> {

        // Without both lists no tag can be matched
        if(articleTagIdsList == null || articleSearchTagsList == null) {
            return listOf()
        }

        // Maps each tag id to its position. If an id appears twice, the later position wins.
        val idOrder = articleTagIdsList.mapIndexed { index, s -> s to index }.toMap()
        val result = mutableListOf<ArticleMetadata.SearchTag>()
        var i = 0

        while (i < articleSearchTagsList.size) {
            // A search tag is kept when its name appears among the tag ids.
            if (idOrder.containsKey(articleSearchTagsList[i].name)) {
                result.add(articleSearchTagsList[i])
            }
            i += 1
        }
        // For example, ids ["b", "a"] and search tags named ["a", "b", "c"] keep a and b and sort
        // them to [b, a]. A null name is stored as "".
        return result.sortedBy { idOrder[it.name] }.map { Tag(it.tag_id, it.name.orEmpty()) }
    }

    /**
     * When the lead media has both alternates and a template, the util picks a large or small
     * alternate and its crop is formatted into the template. If no alternate is chosen, the result
     * is "". Otherwise the lead media's own large or small URL is used.
     */
    private fun getImageUrlForTeaser(leadMediaContent: LeadMediaContent, teaserAlternateSize: TeaserAlternateSize): String {
        val alternates = leadMediaContent.getLeadMediaImageAlternates()
        val template = leadMediaContent.getLeadMediaImageTemplateUrl()

        return if (alternates.isNotEmpty() && template.isNotEmpty()) {
            val crop = when (teaserAlternateSize) {
                TeaserAlternateSize.LARGE -> remoteImageAlternateUtil.getLargeAlternate(alternates)
                TeaserAlternateSize.SMALL -> remoteImageAlternateUtil.getSmallAlternate(alternates)
            }
            crop?.let { String.format(template, it.crop) }.orEmpty()
        } else {
            when (teaserAlternateSize) {
                TeaserAlternateSize.LARGE -> leadMediaContent.getLargeImageUrl()
                TeaserAlternateSize.SMALL -> leadMediaContent.getSmallImageUrl()
            }
        }
    }

    /**
     * Selects which alternate and which fallback URL getImageUrlForTeaser uses.
     */
    private sealed class TeaserAlternateSize {
        object LARGE : TeaserAlternateSize()
        object SMALL : TeaserAlternateSize()
    }

    /**
     * An article together with its order inside one topic.
     */
    data class ArticleWithOrder(
        val articleUi: ArticleUi,
        val orderInTopic: Int //article order in a selected topic
    )
}
