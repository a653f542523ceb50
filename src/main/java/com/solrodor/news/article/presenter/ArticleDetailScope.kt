/*
 * Bundles the collaborators that article detail screens share, fetched from an ObjectGraph, and
 * keeps one bundle per ArticleView2 in the Manager's map. The companion builds a scope with
 * createScope, stores it with putScope, hands it back through getScope and drops it with
 * removeScope, so putScope must run before getScope for the same key. Fragment pairs a click
 * stream of ArticleDetailEvent values with a content cache. Each sealed event class carries the
 * clicked View plus whatever data its handler needs.
 */
package com.solrodor.news.article.presenter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.SchedulerProvider
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.data.Author
import com.solrodor.library.utils.UserPreferences
import com.solrodor.news.TextSizes
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache
import com.solrodor.news.ui.article.fragment.cover.presenter.CoverContentPresenter
import com.solrodor.news.utils.PlaceholderDrawables
import com.solrodor.news.utils.timestamps.TimestampFormatter
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.taboola.data.TaboolaApi
import io.reactivex.Scheduler
import io.reactivex.subjects.PublishSubject
import io.reactivex.SingleTransformer

/**
 * recycledViewPool is nullable and is stored as given.
 */
class ArticleDetailScope(
  val recycledViewPool: RecyclerView.RecycledViewPool?,
  private val userPrefManager: UserPreferences,
  val textSizeProvider: TextSizes,
  val authorHelper: AuthorHelper,
  val timeFormatter: TimestampFormatter,
  val placeholderFactory: PlaceholderDrawables,
  private val remoteConfig: RemoteConfig,
  val taboolaRepository: TaboolaApi,
  val singleTransformer: SingleTransformer<Scheduler, Scheduler>
) {

  data class Fragment(
    val clicks: PublishSubject<ArticleDetailEvent>,
    val adapterContentCache: ContentCache
  )

  /**
   * Keys are ArticleView2 instances, so lookup depends on that type's equals and hashCode.
   */
  data class Manager(
    val articleDetailScopes: MutableMap<ArticleView2, ArticleDetailScope>
  )

  /**
   * Because the class is sealed, a when over these events can be exhaustive. The Brightcove,
   * YouTube and Gallery cases also carry a CoverContentPresenter.
   */
  sealed class ArticleDetailEvent {
    data class LeadMedia(val view: View) : ArticleDetailEvent()
    data class LeadMediaTag(val view: View) : ArticleDetailEvent()
    data class Brightcove(val view: View, val coverViewController: CoverContentPresenter) : ArticleDetailEvent()
    data class YouTube(val view: View, val coverViewController: CoverContentPresenter) : ArticleDetailEvent()
    data class Gallery(val view: View, val coverViewController: CoverContentPresenter) : ArticleDetailEvent()
    data class OpenComments(val view: View, val articleId: String) : ArticleDetailEvent()
    data class AuthorsBlock(val view: View, val authors: List<Author>) : ArticleDetailEvent()
    data class ShareContent(val view: View, val articleUi: ArticleUi) : ArticleDetailEvent()
  }

  // Keeps one scope per article detail, registered in the shared Manager.
  companion object ScopeFactory {

    /**
     * Resolves every dependency from the graph at call time, so each call returns a new scope
     * instance even when the graph's objects are shared.
     */
    fun createScope(objectGraph: ObjectGraph, recycledViewPool: RecyclerView.RecycledViewPool?): ArticleDetailScope {
      val schedulerProvider = objectGraph.get(SchedulerProvider::class.java)
      return ArticleDetailScope(
        recycledViewPool,
        objectGraph.get(UserPreferences::class.java),
        objectGraph.get(TextSizes::class.java),
        objectGraph.get(AuthorHelper::class.java),
        objectGraph.get(TimestampFormatter::class.java),
        objectGraph.get(PlaceholderDrawables::class.java),
        objectGraph.get(RemoteConfig::class.java),
        objectGraph.get(TaboolaApi::class.java),
        schedulerProvider.singleTransformer()
        )
    }

    @JvmStatic
    fun getScope(articleDetail: ArticleView2, objectGraph: ObjectGraph): ArticleDetailScope {
      // The !! throws NullPointerException when no scope was put for this key or when it was
      // already removed.
      return objectGraph.get(Manager::class.java).articleDetailScopes[articleDetail]!!
    }

    @JvmStatic
    fun putScope(articleDetail: ArticleView2, objectGraph: ObjectGraph, recycledViewPool: RecyclerView.RecycledViewPool?) {
      // Map.put replaces and discards any scope already stored for the same ArticleView2.
      val scopeManager = objectGraph.get(Manager::class.java)
      scopeManager.articleDetailScopes.put(articleDetail, createScope(objectGraph, recycledViewPool))
    }

    @JvmStatic
    fun removeScope(articleDetail: ArticleView2, objectGraph: ObjectGraph) {
      // Removing a key that is not in the map does nothing.
      objectGraph.get(Manager::class.java).articleDetailScopes.remove(articleDetail)
    }
  }
}
