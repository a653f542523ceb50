/*
 * Builds a developer diagnostic table of database row counts and clean-up timestamps, and can
 * email that table as JSON. loadRows puts every helper and DAO query inside one Single callable,
 * so nothing touches the databases until a subscriber runs it, on whatever scheduler the caller
 * chooses. Rows without a value serve as section headings in the list. exportRows serializes the
 * rows with a lazily built Moshi adapter and passes the text to EmailUtils.
 */
package com.solrodor.news.ui.dev_options.dbhealth

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.lifecycle.ViewModel
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.ArticleProcessingCacheHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.GalleryImageContentTypeHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.OnboardingHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.PhotoGalleryContentTypeHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper
import com.solrodor.library.data.clean_db.CleanDbStats
import com.solrodor.library.data.data.Taco
import com.solrodor.news.bookmarks.data.db.dao.BookmarkDao
import com.solrodor.news.utils.EmailUtils
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Single
import java.text.DateFormat
import java.util.Date

class DbHealthViewModel(
    private val appContext: Context,
    private val databaseHelper: MirrorDatabaseHelper,
    private val tacoHelper: TacoHelper,
    private val onboardingHelper: OnboardingHelper,
    private val articleHelper: ArticleHelper,
    private val contentTypeHelper: ContentTypeHelper,
    private val photoGalleryContentTypeHelper: PhotoGalleryContentTypeHelper,
    private val galleryImageContentTypeHelper: GalleryImageContentTypeHelper,
    private val authorHelper: AuthorHelper,
    private val bookmarksDao: BookmarkDao,
    private val cleanDbStats: CleanDbStats,
    private val moshi: Moshi
) : ViewModel() {
    /**
     * A null value marks the row as a section heading; otherwise value holds a count or a
     * formatted time, already converted to text.
     */
    data class Row(
        val title: String,
        val value: String? = null
    )

    // Pretty-printed JSON adapter used when exporting the rows
    private val adapter: JsonAdapter<List<Row>> by lazy {
        /**
         * The element type must be given explicitly, because List::class.java alone loses Row to
         * generic erasure.
         */
        val type = Types.newParameterizedType(List::class.java, Row::class.java)
        moshi.adapter<List<Row>>(type).indent("  ")
    }

    private fun countArticlesInUnselectedTopics(): Long {
        // Issues one count query per unselected topic key and adds the results; with no unselected
        // topics the sum is 0.
        return getUnselectedTacos().map { articleHelper.countByTopic(it.key) }.sum()
    }

    /**
     * Needed for article_processing_cache_v2, whose count is taken through a static call on a raw
     * database rather than through an injected helper.
     */
    private fun openReadableDatabase(): SQLiteDatabase = databaseHelper.readableDatabase

    private fun getUnselectedTacos(): List<Taco> {
        // Without an onboarding record there is nothing to compare against, so the unselected list
        // is empty and its article count becomes 0.
        val onBoarding = onboardingHelper.onBoarding ?: return emptyList()
        val allTags: List<Taco> = tacoHelper.getAllOnBoardingTacos(onBoarding).flatten()
        val selectedTags: List<Taco> = tacoHelper.selectedTacos
        // Relies on Taco equality; duplicates in allTags survive, and each contains call scans
        // selectedTags, so the cost grows with the product of both sizes.
        return allTags.filterNot { selectedTags.contains(it) }
    }

    fun loadRows(): Single<List<Row>> {
        // Any query that throws here ends the Single with an error, so the caller receives no rows
        // at all.
        return Single.fromCallable {
            listOf(
                Row("Clean DB"),
                Row("Last attempt", formatTimestamp(cleanDbStats.lastAttempt)),
                Row("Last success", formatTimestamp(cleanDbStats.lastSuccess)),
                Row("MirrorDatabase.db"),
                Row("topics", tacoHelper.countRows().toString()),
                Row("onboarding", onboardingHelper.countRows().toString()),
                Row("article_content_type", articleHelper.countRows().toString()),
                Row("content_type", contentTypeHelper.countRows().toString()),
                Row("photo_gallery_content_type", photoGalleryContentTypeHelper.countRows().toString()),
                Row("gallery_image_content_type", galleryImageContentTypeHelper.countRows().toString()),
                Row("article_processing_cache_v2", ArticleProcessingCacheHelper.countRows(openReadableDatabase()).toString()),
                Row("author_table", authorHelper.countRows().toString()),
                Row("bookmarks.db"),
                Row("bookmarks", bookmarksDao.count().toString()),
                Row("Others"),
                Row("dirty articles", articleHelper.countDirtyArticles().toString()),
                Row("articles from unselected topics", countArticlesInUnselectedTopics().toString()),
                Row("unselected author topics", tacoHelper.countUnselectedAuthorTacos().toString()),
                Row("author topics without id", tacoHelper.countAuthorTopicsWithoutId().toString()),
                Row("unselected authors", authorHelper.countUnfollowedAuthors().toString()),
                Row("authors without id", authorHelper.countAuthorsWithoutId().toString()),
                Row("unselected tag topics", tacoHelper.countUnselectedTagTacos().toString())
            )
        }
    }

    /**
     * The timestamp is read as epoch milliseconds, since Date(Long) takes milliseconds; 0 or
     * negative shows "Never", otherwise default-locale date and time.
     */
    private fun formatTimestamp(timestamp: Long): String {
        if (timestamp <= 0L) return "Never"
        val format: DateFormat = DateFormat.getDateTimeInstance()
        return format.format(Date(timestamp))
    }

    /**
     * Runs synchronously on the calling thread.
     */
    fun exportRows(items: List<Row>) {
        val json = adapter.toJson(items)
        EmailUtils.sendDbHealthEmail(appContext, json)
    }
}
