package com.jaltevio.myaccount.ui.feedback

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import appconfig.AppConfigDataSource
import com.jaltevio.myaccount.ui.stateStore
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.CoroutineExecutor
import com.jaltevio.myaccount.R
import com.jaltevio.navigation.model.WebContentType
import com.solrodor.library.utils.UserIdStore
import com.solrodor.news.initializer.DependencyGraph

/** What the feedback screen sends: its four rows. */
sealed class FeedbackViewEvent {
    data object TakeSurveyClicked : FeedbackViewEvent()
    data object FeatureRequestClicked : FeedbackViewEvent()
    data object BugReportClicked : FeedbackViewEvent()
    data object SendFeedbackClicked : FeedbackViewEvent()
}

/** The feedback screen's store: a single state; its labels open a page or a mail. */
interface FeedbackStore : Store<FeedbackStore.Intent, FeedbackStore.State, FeedbackStore.Label> {
    sealed class Intent {
        data object TakeSurvey : Intent()
        data object RequestFeature : Intent()
        data object ReportBug : Intent()
        data object SendFeedback : Intent()
    }

    sealed class State {
        data object Initial : State()
    }

    sealed class Label {
        data object OpenEditorialComplaint : Label()
        data object OpenCommentingHouseRules : Label()
        data class SendCommentingEmail(val version: String, val installationId: String) : Label()
        data class SendAppFeedbackEmail(val version: String, val installationId: String, val feedbackEmailAddress: String) : Label()
    }
}

/**
 * The rows in their order: the editorial complaints page, the commenting house rules, a mail to the commenting
 * address and the app's feedback mailed to the app configuration's feedback address; the mails carry the app's
 * version and the installation's id (the program's user id).
 */
class FeedbackExecutor(
    private val context: Context,
    private val appConfigDataSource: AppConfigDataSource,
    private val userIdStore: UserIdStore,
) : CoroutineExecutor<FeedbackStore.Intent, Nothing, FeedbackStore.State, FeedbackStore.State, FeedbackStore.Label>() {

    override fun executeIntent(intent: FeedbackStore.Intent) {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
        publish(
            when (intent) {
                FeedbackStore.Intent.TakeSurvey -> FeedbackStore.Label.OpenEditorialComplaint
                FeedbackStore.Intent.RequestFeature -> FeedbackStore.Label.OpenCommentingHouseRules
                FeedbackStore.Intent.ReportBug -> FeedbackStore.Label.SendCommentingEmail(version, userIdStore.getUserId())
                FeedbackStore.Intent.SendFeedback -> FeedbackStore.Label.SendAppFeedbackEmail(
                    version, userIdStore.getUserId(), appConfigDataSource.appConfig()?.feedback?.feedbackEmailAddress.orEmpty(),
                )
            }
        )
    }
}

class FeedbackStoreFactory(
    private val storeFactory: StoreFactory,
    private val executor: FeedbackExecutor,
) {
    fun create(): FeedbackStore {
        val store = storeFactory.stateStore("FeedbackStore", FeedbackStore.State.Initial, executor)
        return object : FeedbackStore, Store<FeedbackStore.Intent, FeedbackStore.State, FeedbackStore.Label> by store {}
    }
}

/** The feedback screen's base, as an injecting build would generate it: its view model comes from the graph. */
abstract class BaseFeedbackFragment(@LayoutRes layout: Int) : Fragment(layout) {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DependencyGraph.init(requireContext()).myAccountViewModelFactory
}

/** The feedback screen's actions (Safe Args). */
object FeedbackFragmentDirections {
    fun actionToWebContent(type: WebContentType): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.actionToWebContent
        override val arguments: Bundle = bundleOf("type" to type)
    }
}
