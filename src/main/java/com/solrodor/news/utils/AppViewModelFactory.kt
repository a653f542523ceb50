/*
 * Builds the app's view models for a ViewModelProvider, taking their dependencies from the
 * application's object graph. The graph is fetched once, when the factory is constructed, from the
 * context cast to MirrorApp. create matches the requested class and hands off to one builder per
 * view model. Each builder assembles fresh helper objects, such as interactors, processors and
 * schedulers from the SchedulerProvider, before wrapping them in the view model. Instances come
 * from the companion provider, because the constructor is private.
 */
package com.solrodor.news.utils

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.util.SchedulerProvider
import app.util.ViewModelFactoryProvider
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper
import com.solrodor.library.data.cache.dbcache.TacosListDataStore
import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.GalleryImageContentTypeHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.OnboardingHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.PhotoGalleryContentTypeHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper
import com.solrodor.library.data.clean_db.CleanDbStats
import com.solrodor.library.data.network.topic.TopicLocker
import com.solrodor.library.data.network.config.ConfigRequestManager
import com.solrodor.news.AccountProvider
import com.solrodor.news.MirrorApp
import com.solrodor.news.analytics.SessionComponent
import com.solrodor.news.bookmarks.data.BookmarksDatabase
import com.solrodor.news.bookmarks.data.BookmarksRepository
import com.solrodor.news.bookmarks.ui.list.BookmarksInteractor
import com.solrodor.news.bookmarks.ui.list.BookmarksViewModel
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthViewModel
import com.solrodor.news.ui.splash.SplashViewModel
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerProcessor
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerViewModel
import com.squareup.moshi.Moshi

class AppViewModelFactory private constructor(private val context: Context) : ViewModelProvider.Factory {

    companion object :
        ViewModelFactoryProvider<AppViewModelFactory, Context>(::AppViewModelFactory)

    /**
     * Resolved during construction, so the context given to the factory must be the MirrorApp
     * instance. Any other context fails the cast in getMirrorApp before any view model is built.
     */
    private val objectGraph = getMirrorApp().objectGraph

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Matching uses class equality, so a subclass of a listed view model is not accepted and
        // reaches the exception. The cast to T holds because each branch returns exactly the class
        // it compared against.
        return when {
            modelClass == BookmarksViewModel::class.java -> createBookmarksViewModel()
            modelClass == TopicsPagerViewModel::class.java -> createTopicsPagerViewModel()
            modelClass == SplashViewModel::class.java -> createSplashViewModel()
            modelClass == DbHealthViewModel::class.java -> createDbHealthViewModel()
            else -> throw IllegalArgumentException("Unknown model class $modelClass")
        } as T
    }


    /**
     * Gathers every database helper the health screen inspects. The bookmarks DAO comes from its
     * own database rather than from the graph, and each call builds a new Moshi instance.
     */
    private fun createDbHealthViewModel(): DbHealthViewModel {
        return DbHealthViewModel(
                appContext = context,
                databaseHelper = objectGraph.get(MirrorDatabaseHelper::class.java),
                tacoHelper = objectGraph.get(TacoHelper::class.java),
                onboardingHelper = objectGraph.get(OnboardingHelper::class.java),
                articleHelper = objectGraph.get(ArticleHelper::class.java),
                contentTypeHelper = objectGraph.get(ContentTypeHelper::class.java),
                photoGalleryContentTypeHelper = objectGraph.get(PhotoGalleryContentTypeHelper::class.java),
                galleryImageContentTypeHelper = objectGraph.get(GalleryImageContentTypeHelper::class.java),
                authorHelper = objectGraph.get(AuthorHelper::class.java),
                bookmarksDao = BookmarksDatabase.getOrCreate(context)!!.getBookmarksDao(),
                cleanDbStats = objectGraph.get(CleanDbStats::class.java),
                moshi = Moshi.Builder().build()
        )
    }

    /**
     * Gives the splash screen the app's setup Completable as its initialization task. It also gets
     * a SelectedTacoSync built from the push manager and the topics list store.
     */
    private fun createSplashViewModel(): SplashViewModel {
        val tacoCache = objectGraph.get(TacosListDataStore::class.java)
        val pushManager = objectGraph.get(PushManager::class.java)
        return SplashViewModel(
                initializationTask = getMirrorApp().setupCompletable,
                configRequestManager = objectGraph.get(ConfigRequestManager::class.java),
                selectedTacoSync = SelectedTacoSync(pushManager, tacoCache)
        )
    }

    /**
     * Builds a TopicsPagerProcessor with IO and main-thread schedulers from one SchedulerProvider.
     * The processor is then the only constructor argument of TopicsPagerViewModel.
     */
    private fun createTopicsPagerViewModel(): TopicsPagerViewModel {
        return objectGraph.get(SchedulerProvider::class.java)
            .let { provider ->
                TopicsPagerProcessor(
                        tacosListDataStore = objectGraph.get(TacosListDataStore::class.java),
                        analyticsModule = objectGraph.get(SessionComponent::class.java),
                        topicLocker = objectGraph.get(TopicLocker::class.java),
                        ioScheduler = provider.io(),
                        uiScheduler = provider.mainThread()
                )
            }.let(::TopicsPagerViewModel)
    }

    private fun createBookmarksViewModel(): BookmarksViewModel {
        val repository = objectGraph.get(BookmarksRepository::class.java)
        // The same account service instance goes to both the interactor and the view model below.
        val accountService = objectGraph.get(AccountProvider::class.java).getAccountService()
        val analyticsModule = objectGraph.get(SessionComponent::class.java)
        return objectGraph.get(SchedulerProvider::class.java)
            .let { provider ->
                BookmarksInteractor(
                        repository = repository,
                        account = accountService,
                        ioScheduler = provider.io(),
                        uiScheduler = provider.mainThread(),
                        analyticsModule = analyticsModule
                )
            }.let { bookmarksInteractor ->
                BookmarksViewModel(
                        interactor = bookmarksInteractor,
                        accountService = accountService
                )
            }
    }

    /**
     * Unchecked cast that throws ClassCastException when the context is not the MirrorApp
     * instance.
     */
    private fun getMirrorApp(): MirrorApp = context as MirrorApp
}
