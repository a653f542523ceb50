/*
 * Turns search actions into search results for an MVI stream. Each public transformer takes a
 * stream of one action type and maps it to results. Trending and query requests go to the
 * repository, which returns SearchTag lists. The mappers wrap each list into a TagList headed by a
 * title from titleProvider. Repository work runs on ioScheduler, and results are delivered on
 * uiScheduler.
 */
package com.jaltevio.search.ui

import app.resources.data.SearchRepository
import app.resources.data.SearchTag
import app.glide.AvailabilityCheck
import com.jaltevio.mvi.PublisherListener
import com.jaltevio.search.ui.mvi.SearchAction
import com.jaltevio.search.ui.mvi.SearchResult
import com.solrodor.news.analytics.SessionComponent
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import java.io.IOException

class SearchFeature(
  private val titleProvider: TitleProvider,
  private val repository: SearchRepository,
  private val networkChecker: AvailabilityCheck,
  private val analytics: SessionComponent.ErrorReporter,
  private val ioScheduler: Scheduler,
  private val uiScheduler: Scheduler
) {

  interface TitleProvider {
    val trendingTitle: String
    val searchedResultsTitle: String
  }

  /**
   * switchMapSingle drops a pending trending load when a new action arrives, so only the latest
   * request's result is emitted.
   */
  val loadTrendingTagsTransformer = ObservableTransformer<SearchAction.LoadTrendingAction, SearchResult> { actions ->
    actions.switchMapSingle {
      loadTrendingTags()
        .subscribeOn(ioScheduler)
        .observeOn(uiScheduler)
    }
  }

  /**
   * flatMap runs every query action, so overlapping queries all complete and their results may
   * arrive out of order.
   */
  val queryTransformer = ObservableTransformer<SearchAction.QueryAction, SearchResult.QueryResult> { actions ->
    actions.flatMap { action ->
      if (!networkChecker.isAvailable()) {
        Observable.just(SearchResult.QueryResult.Error(NetworkNotAvailableException()))
          .doOnNext { result ->
            reportQueryResult(action.text, result)
          }
      } else
        searchTags(action.text)
          .toObservable()
          .compose(createQueryTransformer())
          .doOnNext { result ->
            reportQueryResult(action.text, result)
          }
    }
  }

  val clearSearchTransformer =
    ObservableTransformer<SearchAction.ClearSearchAction, SearchResult.ClearSearchResult> { actions ->
      actions.flatMap {
        // fromCallable defers the emission, so the clear result and its analytics call happen once
        // per action.
        Observable
          .fromCallable { SearchResult.ClearSearchResult }
          .doOnNext {
            analytics.onSearchClearResults()
          }
      }
    }

  private fun loadTrendingTags() =
    repository.getTrending()
      .map(TrendingTagsMapper())
      .map {
        SearchResult.TrendingTagsResult(it)
      }

  /**
   * Builds a fresh transformer for each query and hands the shared helper the Loading state, the
   * success and error mappers, and both schedulers.
   */
  private fun createQueryTransformer(): ObservableTransformer<TagList, SearchResult.QueryResult> =
    PublisherListener.createTransformer(
      SearchResult.QueryResult::class.java,
      SearchResult.QueryResult.Loading,
      { tagList -> SearchResult.QueryResult.Success(tagList) },
      { error -> SearchResult.QueryResult.Error(error) },
      ioScheduler,
      uiScheduler
    )

  private fun searchTags(text: String): Single<TagList> =
    repository.search(text)
      .map(SearchResultMapper())

  private inner class TrendingTagsMapper : Function<List<SearchTag>, TagList> {
    override fun apply(tags: List<SearchTag>): TagList = buildResults(titleProvider.trendingTitle, tags)
  }

  private inner class SearchResultMapper : Function<List<SearchTag>, TagList> {
    override fun apply(tags: List<SearchTag>): TagList = buildResults(titleProvider.searchedResultsTitle, tags)
  }

  /**
   * Puts one title item ahead of the tags: three tags give a four-item list, and no tags give only
   * the title.
   */
  private fun buildResults(title: String, tags: List<SearchTag>): TagList {
    return TagList(listOf(SearchListItem.TitleItem(title)) + tags.map { SearchListItem.TagItem(it) })
  }

  // I/O failures are tracked as network errors, everything else as a generic error.
  private fun reportQueryResult(text: String, result: SearchResult.QueryResult) {
    when (result) {
      is SearchResult.QueryResult.Success -> {
        // Empty and non-empty successes are reported through different analytics calls, each given
        // the query text; Loading reports nothing.
        if (result.tags.isEmpty()) {
          analytics.onSearchEmptyResults(text)
        } else {
          analytics.onSearchTriggered(text)
        }
      }
      is SearchResult.QueryResult.Error -> {
        if (result.throwable is IOException) {
          analytics.onSearchOfflineError()
        } else {
          analytics.onSearchUnknownError(result.throwable)
        }
      }
      is SearchResult.QueryResult.Loading -> Unit
    }
  }
}
