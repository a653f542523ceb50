/*
 * Builds the search screen's view model from SearchConfigHolder.config and pairs it with titles
 * read from the context's resources. The companion caches a single factory, so the first Context
 * passed to get is the one kept. Config must already be assigned, because reading a lateinit
 * property before assignment throws.
 */
package app.resources

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.resources.SearchConfigHolder.config
import app.util.ViewModelFactoryProvider
import com.jaltevio.search.ui.SearchFeature
import com.jaltevio.search.ui.SearchFragmentViewModel

class SearchViewModelFactory private constructor(private val context: Context) : ViewModelProvider.Factory {

    companion object : ViewModelFactoryProvider<SearchViewModelFactory, Context>(::SearchViewModelFactory)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == SearchFragmentViewModel::class.java) {
            @Suppress("UNCHECKED_CAST")
            return createViewModel() as T
        }
        /**
         * Any class other than SearchFragmentViewModel is rejected, so this factory creates only
         * that one view model.
         */
        throw IllegalArgumentException("Unknown model class $modelClass")
    }

    private fun createViewModel(): SearchFragmentViewModel =
            SearchFragmentViewModel(
                    SearchFeature(
                            titleProvider = createSearchResultStrings(),
                            repository = config.repository,
                            networkChecker = config.networkChecker,
                            analytics = config.analytics,
                            ioScheduler = config.schedulerProvider.io(),
                            uiScheduler = config.schedulerProvider.mainThread()
                    )
            )

    /**
     * The titles are getters, so every read looks the string up again from the current resources.
     */
    private fun createSearchResultStrings(): SearchFeature.TitleProvider = object : SearchFeature.TitleProvider {
        override val trendingTitle: String
            get() = context.resources.getString(R.string.search_trending)

        override val searchedResultsTitle: String
            get() = context.resources.getString(R.string.search_results)
    }
}
