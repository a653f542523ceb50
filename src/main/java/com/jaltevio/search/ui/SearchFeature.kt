package com.jaltevio.search.ui

import app.core.search.SearchAnalytics
import app.core.search.data.SearchRepository
import app.core.search.data.Tag
import app.glide.AvailabilityCheck
import com.jaltevio.mvi.PublisherListener
import com.jaltevio.search.ui.mvi.SearchAction
import com.jaltevio.search.ui.mvi.SearchResult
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
  private val analytics: SearchAnalytics,
  private val ioScheduler: Scheduler,
  private val uiScheduler: Scheduler
) {

  interface TitleProvider {
    val trendingTitle: String
    val searchedResultsTitle: String
  }

  val loadTrendingTagsTransformer = ObservableTransformer<SearchAction.LoadTrendingTagsAction, SearchResult> { actions ->
    actions.switchMapSingle {
      loadTrendingTags()
        .subscribeOn(ioScheduler)
        .observeOn(uiScheduler)
    }
  }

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
        Observable
          .fromCallable { SearchResult.ClearSearchResult }
          .doOnNext {
            analytics.trackClearSearch()
          }
      }
    }

  private fun loadTrendingTags() =
    repository.tags()
      .map(TrendingTagsMapper())
      .map {
        SearchResult.TrendingTagsResult(it)
      }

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

  private inner class TrendingTagsMapper : Function<List<Tag>, TagList> {
    override fun apply(tags: List<Tag>): TagList = buildResults(titleProvider.trendingTitle, tags)
  }

  private inner class SearchResultMapper : Function<List<Tag>, TagList> {
    override fun apply(tags: List<Tag>): TagList = buildResults(titleProvider.searchedResultsTitle, tags)
  }

  private fun buildResults(title: String, tags: List<Tag>): TagList {
    return TagList(listOf(SearchListItem.TitleItem(title)) + tags.map { SearchListItem.TagItem(it) })
  }

  // I/O failures are tracked as network errors, everything else as a generic error.
  private fun reportQueryResult(text: String, result: SearchResult.QueryResult) {
    when (result) {
      is SearchResult.QueryResult.Success -> {
        if (result.tags.isEmpty()) {
          analytics.trackNoResults(text)
        } else {
          analytics.trackSearch(text)
        }
      }
      is SearchResult.QueryResult.Error -> {
        if (result.throwable is IOException) {
          analytics.trackNetworkError()
        } else {
          analytics.trackError(result.throwable)
        }
      }
    }
  }
}
