/*
 * Shows the feedback screen, turns its four clickable rows into FeedbackViewEvent values and
 * publishes them through a subject that FeedbackViewModel subscribes to via events(). The view
 * model renders store states back through render() and passes store labels to handleSideEffect.
 * Each label either opens a web content page or builds an email from the app name, version and
 * installation id and hands it to an email client. onViewCreated connects the view model first,
 * then sets up system bars, click listeners and the toolbar.
 */
package com.jaltevio.myaccount.ui.feedback

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.arkivanov.mvikotlin.core.view.ViewEvents
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import subjects.PublishSubject
import subjects.Subject
import com.jaltevio.myaccount.R
import com.jaltevio.myaccount.databinding.FragmentFeedbackBinding
import com.jaltevio.navigation.model.WebContentType
import com.jaltevio.sharedui.OnBackPressedDelegate
import config.R as ConfigR
import core.R as CoreR
import email.getEmailBody
import email.getEmailSubject
import email.startEmailClient
import navigation.doSafeNavigateWithDefaultThrottle
import systembars.SystemBarsHelper
import extensions.viewBinding

class FeedbackFragment :
    BaseFeedbackFragment(R.layout.fragment_feedback),
    ViewRenderer<FeedbackStore.State>,
    ViewEvents<FeedbackViewEvent> {

    /**
     * Holds the toolbar and back-press wiring that setupToolbar hands off to it.
     */
    private val backPressedDelegate = OnBackPressedDelegate()

    private val binding by viewBinding(FragmentFeedbackBinding::bind)

    private val viewModel: FeedbackViewModel by viewModels()

    /**
     * One stream feeds every click: dispatchEvent pushes into it, and events() lets the view
     * model's binder subscribe to it.
     */
    private val events: Subject<FeedbackViewEvent> = PublishSubject()

    fun dispatchEvent(event: FeedbackViewEvent) {
        events.onNext(event)
    }

    /**
     * Each subscriber gets its own Disposable, and disposing it stops that subscriber from
     * receiving events.
     */
    override fun events(observer: Observer<in FeedbackViewEvent>): Disposable = events.subscribe(observer)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the view's lifecycle rather than the fragment's, so the bindings follow the view
        // and a recreated view is bound again to the same store.
        viewModel.onViewCreated(this, viewLifecycleOwner.essentyLifecycle())
        configureSystemBars()
        bindClicks()
        // Gets the fragment lifecycle, not the view lifecycle; the toolbar's back action pops the
        // navigation back stack.
        setupToolbar(
            activity,
            lifecycle,
            binding.toolbar.myAccountToolbar,
            getString(R.string.feedback_app_title),
        ) {
            findNavController().popBackStack()
        }
    }

    override fun render(model: FeedbackStore.State) {
        // The screen has a single static state, so there is nothing to update.
        when (model) {
            FeedbackStore.State.Initial -> Unit
        }
    }

    /**
     * Called for each label the store emits. Both web content labels go through the same navigate
     * helper and differ only in WebContentType. Both email labels carry the version and
     * installation id from the store.
     */
    fun handleSideEffect(sideEffect: FeedbackStore.Label) {
        when (sideEffect) {
            FeedbackStore.Label.OpenEditorialComplaint -> navigate(
                FeedbackFragmentDirections.actionToWebContent(WebContentType.EDITORIAL_COMPLAIN)
            )
            FeedbackStore.Label.OpenCommentingHouseRules -> navigate(
                FeedbackFragmentDirections.actionToWebContent(WebContentType.COMMENTING_HOUSE_RULES)
            )
            is FeedbackStore.Label.SendCommentingEmail -> sendCommentingEmail(
                appVersion = sideEffect.version,
                installationId = sideEffect.installationId,
            )
            is FeedbackStore.Label.SendAppFeedbackEmail -> sendFeedbackEmail(
                appVersion = sideEffect.version,
                installationId = sideEffect.installationId,
                feedbackEmailAddress = sideEffect.feedbackEmailAddress,
            )
        }
    }

    /**
     * The recipient comes from the label, while the subject and body template are string
     * resources. requireActivity throws if the fragment is no longer attached.
     */
    private fun sendFeedbackEmail(
        appVersion: String,
        installationId: String,
        feedbackEmailAddress: String,
    ) {
        val resources = requireActivity().resources
        val appName = resources.getString(CoreR.string.app_name)
        val emailContent = getEmailBody(
            appVersion,
            appName,
            installationId,
            resources.getString(R.string.email_content),
        )
        val emailSubject = getEmailSubject(
            appName,
            resources.getString(R.string.email_app_subject),
        )
        startEmailClient(
            requireActivity(),
            emailSubject,
            emailContent,
            feedbackEmailAddress,
        )
    }

    /**
     * Builds the same body as sendFeedbackEmail, but the subject uses the commenting string and
     * the recipient is a fixed config resource, not a value from the label.
     */
    private fun sendCommentingEmail(appVersion: String, installationId: String) {
        val resources = requireActivity().resources

        val appName = resources.getString(CoreR.string.app_name)
        val emailContent = getEmailBody(
            appVersion,
            appName,
            installationId,
            resources.getString(R.string.email_content),
        )
        val instructionHeader = getEmailSubject(
            appName,
            resources.getString(R.string.email_commenting_subject),
        )

        startEmailClient(
            requireActivity(),
            instructionHeader,
            emailContent,
            getString(ConfigR.string.email_commenting_feedback),
        )
    }

    /**
     * Each row sends exactly one event. FeedbackViewModel turns these events into store intents.
     */
    private fun bindClicks() {
        binding.surveyLayout.reachFeedbackTakeSurvey.setOnClickListener {
            dispatchEvent(FeedbackViewEvent.TakeSurveyClicked)
        }
        binding.myFeedbackLayout.reachFeedbackMyFeatureRequest.setOnClickListener {
            dispatchEvent(FeedbackViewEvent.FeatureRequestClicked)
        }
        binding.myFeedbackLayout.reachFeedbackMyBugHeader.setOnClickListener {
            dispatchEvent(FeedbackViewEvent.BugReportClicked)
        }
        binding.sendFeedbackLayout.reachFeedbackSendFeedback.setOnClickListener {
            dispatchEvent(FeedbackViewEvent.SendFeedbackClicked)
        }
    }

    private fun configureSystemBars() {
        SystemBarsHelper.setUp(
            requireActivity(),
            SystemBarsHelper.Config.ForActivity(requireActivity()),
        )
    }

    /**
     * Every navigation triggered by a label goes through this single throttled helper.
     */
    private fun navigate(directions: NavDirections) {
        findNavController().doSafeNavigateWithDefaultThrottle(directions)
    }

    /**
     * Public, with its lifecycle passed in explicitly. It forwards all arguments unchanged to the
     * delegate.
     */
    fun setupToolbar(
        fragmentActivity: FragmentActivity?,
        lifecycle: Lifecycle,
        toolbar: Toolbar,
        toolbarTitle: String,
        onBackPressed: () -> Unit
    ) {
        backPressedDelegate.bindWithToolbar(fragmentActivity, lifecycle, toolbar, toolbarTitle, onBackPressed)
    }

    companion object
}
