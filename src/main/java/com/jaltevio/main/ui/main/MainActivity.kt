/*
 * Hosts the app's main screen, which combines a navigation host, a bottom navigation bar and two
 * overlay players (a podcast mini player and a text-to-speech player), each placed as a fragment
 * in a fixed container. onCreate sets up the binding, bottom nav, update manager, podcast media
 * controller, nav controller and flow router, and then passes control to
 * mainViewModel.onViewCreated. The view model answers through handleSideEffect: its Bootstrap side
 * effect builds the players, shows prompts and emits Event.Bootstrap. Each incoming intent goes to
 * the link dispatcher, to the media flow, or to a bottom-nav tab chosen from boolean extras.
 * Player visibility is saved to and restored from the instance-state bundle, and user actions go
 * out as Events through eventsSubject to observers registered with events().
 */
package com.jaltevio.main.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.Gravity
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView.RecycledViewPool
import androidx.transition.Slide
import androidx.transition.TransitionManager
import appupdate.ReachAppUpdateManager
import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.main.R
import com.jaltevio.main.ui.main.MainStore.NavOpenedType
import com.jaltevio.main.ui.main.MainStore.SideEffect
import com.jaltevio.main.ui.main.MainStore.State
import com.jaltevio.podcast.MediaBrowserParentActivity
import app.miniplayer.MiniPlayerFragment
import com.jaltevio.texttospeech.ui.TextToSpeechPlayerFragment
import com.jaltevio.topic.ui.page.TopicFragment
import config.ConfigRepository
import consent.UmpNavigatable
import databinding.MainActivityBinding
import extensions.ThemeUtils
import extensions.hide
import extensions.show
import flow.FlowDestinations
import flow.FlowFragment
import flow.FlowIds
import flow.FlowRouter
import flow.ToFlowNavigatable
import flow.navigateSafely
import intents.FlowIntentChecker
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import links.LinkDispatcherDelegate
import logging.Logger
import login.LoginRepository
import media.MediaIntentChecker
import mvi.StateRenderer
import mvi.ToolbarHost
import navigation.Destinations
import notifications.NotificationRepository
import podcast.MiniPlayerController
import podcast.PodcastMediaController
import podcastplayer.PodcastPlayerHost
import rating.DialogFactory
import recycler.ViewType
import rootview.RootViewObserver
import com.arkivanov.mvikotlin.core.rx.Disposable
import com.arkivanov.mvikotlin.core.rx.Observer
import utils.SdkVersion
import snackbar.SnackbarHost
import speech.TextToSpeechPlayerHost
import subjects.PublishSubject
import subjects.Subject
import viewmodel.FlowViewModel
import widgets.AnimationHelper
import widgets.SnackbarHelper
import windowsetup.WindowSetup

/**
 * Implements several host interfaces, so child fragments can reach the players, snackbars, the
 * toolbar event stream and flow navigation through this one activity. Most interface methods hand
 * off to binding views, SnackbarHelper or podcastMediaController.
 */
class MainActivity : ErrorValidator(),
        StateRenderer<State>,
        ToolbarHost<Event>,
        ToFlowNavigatable,
        TextToSpeechPlayerHost,
        PodcastPlayerHost,
        MediaBrowserParentActivity,
        SnackbarHost,
        UmpNavigatable.Listener,
        ReachAppUpdateManager.Listener
{
    // Assigned in onCreate from the NavHostFragment in frMainNavHost. onConfigurationChanged,
    // isAuthDestination and isPodcastPlayerShown read it, so they must not run before that
    // assignment.
    internal lateinit var navController: NavController

    // LazyThreadSafetyMode.NONE skips synchronization, so the binding must only be touched from
    // the main thread. The first access inflates the layout; onCreate triggers it at the latest
    // through setContentView(binding.root).
    internal val binding: MainActivityBinding by lazy(LazyThreadSafetyMode.NONE, MainActivityBindingInflater(this))
    // Stays null until setupMiniPlayer runs, and each call replaces it with a new instance. While
    // it is null, isMiniPlayerVisible and savePlayerState report false.
    private var miniPlayerFragment: MiniPlayerFragment? = null
    // Reused once set; when it is null, the fragment registered under
    // TEXT_TO_SPEECH_PLAYER_FRAGMENT_TAG is adopted, so a fragment the FragmentManager re-added
    // after recreation is not duplicated.
    private var textToSpeechPlayerFragment: TextToSpeechPlayerFragment? = null

    // Created in onCreate and dropped in onDestroy. Lists obtain it through getRecycledViewPool,
    // which returns null outside that window.
    private var recycledViewPool: RecycledViewPool? = null
    // Forced at the start of onCreate so that it exists before the content view is set.
    private val flowViewModel: FlowViewModel by ViewModelLazy(
        FlowViewModel::class,
        MainActivityStoreProvider(this),
        MainActivityFactoryProvider(this),
        MainActivityCreationExtrasFactory(null, this)
    )
    private val mainViewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class,
        MainActivityStoreOwner(this),
        MainActivityDefaultFactory(this),
        MainActivityCreationExtrasProvider(null, this)
    )

    // Bound to navController in onCreate. navigateToFlow routes every flow destination through it.
    private var flowRouter = FlowRouter()
    // Every Event passed to dispatchEvent goes through this subject to the observers registered
    // with events().
    private val eventsSubject: Subject<Event> = PublishSubject()

    @Inject
    lateinit var linkDispatcherDelegate: LinkDispatcherDelegate

    @Inject
    lateinit var umpNavigatable: UmpNavigatable

    @Inject
    lateinit var reachAppUpdateManager: ReachAppUpdateManager

    @Inject
    lateinit var podcastMediaController: PodcastMediaController

    @Inject
    lateinit var loginRepository: LoginRepository

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var notificationRepository: NotificationRepository

    @Inject
    lateinit var ioContext: CoroutineDispatcher

    // Runs at construction, before onCreate, so the window setup happens before super.onCreate.
    init {
        Logger.d("DEBUG: >>>>>>>>>>>>>>>> START")
        WindowSetup.setup(this)
    }

    override fun getMediaBrowser(): MediaBrowserCompat {
        return podcastMediaController.getMediaBrowser()
    }

    // Shows the player with the slide-up animation and loads the given article into it.
    override fun playTextToSpeech(articleId: String, articleTitle: String) {
        showTextToSpeechPlayer(true, articleId, articleTitle)
    }

    // Cancelling an immediate update closes the whole task instead of leaving the app running.
    override fun onImmediateUpdateCancelled() {
        Logger.d("#onImmediateUpdateCancelled")
        finishAndRemoveTask()
    }

    override fun showSnackbar(message: String) {
        SnackbarHelper.show(binding.clMain, binding.bnvMain, message)
    }

    override fun showUndoSnackbar(message: String, dismissBtnMessage: String, undoClickListener: View.OnClickListener) {
        SnackbarHelper.showWithUndo(binding.clMain, binding.bnvMain, message, dismissBtnMessage, undoClickListener)
    }

    override fun onMiniPlayerFragmentConnected() {
        Logger.d("onMiniPlayerFragmentConnected: ")
        miniPlayerFragment?.registerMediaCallback()
    }

    override fun showPrivacyProgress() {
        binding.pbMainMyPrivacy.show()
    }

    // Flow navigation is ignored while the podcast player destination is current, so an incoming
    // flow cannot replace it.
    override fun navigateToFlow(flow: FlowDestinations) {
        if (!isPodcastPlayerShown()) {
            flowRouter.navigate(flow)
        }
    }

    override fun hidePrivacyProgress() {
        binding.pbMainMyPrivacy.hide()
    }

    override fun getRecycledViewPool(): RecycledViewPool? = recycledViewPool

    override fun onFlexibleUpdateCancelled() {
        Logger.d("#onFlexibleUpdateCancelled")
    }

    @SuppressLint("CommitTransaction")
    override fun hideTextToSpeechPlayer() {
        binding.layoutTextToSpeechPlayer.mcvPlayer.visibility = View.GONE
        textToSpeechPlayerFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
            it.stopPlayback()
        }
    }

    // All rendering happens elsewhere; state updates cause no UI change here.
    override fun render(model: State) = Unit

    // The snackbar's action button calls completeUpdate, so the downloaded update is applied only
    // when the user taps it.
    override fun onDownloadCompleted() {
        Logger.d("#onDownloadCompleted")
        showSnackbarWithAction(
            getString(R.string.snackbar_download_completed_message),
            getString(R.string.snackbar_download_completed_btn),
            View.OnClickListener { reachAppUpdateManager.completeUpdate() }
        )
    }

    override fun showMessage(message: String) {
        SnackbarHelper.showMessage(binding.clMain, binding.bnvMain, message)
    }

    // The result goes to the update manager first. MainActivityResultHandler then runs as a
    // coroutine in lifecycleScope, so it is cancelled if the activity is destroyed.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("#onActivityResult reqCode=$requestCode, result=$resultCode")
        reachAppUpdateManager.onActivityResult(requestCode, resultCode)
        lifecycleScope.launch(block = MainActivityResultHandler(requestCode, resultCode, data))
    }

    // The activity is recreated on each configuration change unless a jwPlayerFragment or
    // youtubeFragment destination is current. In that case the same instance keeps running through
    // the change.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val currentDestinationId = navController.currentDestination?.id
        if (!isPlayerFragmentId(currentDestinationId)) {
            recreate()
        }
    }

    // Media-browser connection callbacks go straight to podcastMediaController.
    override fun onConnected() = podcastMediaController.onConnected()

    override fun showBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Order matters here. The binding must exist before setupUi and setupBottomNav. navController
    // must be set before bnvMain.setupWithNavController and flowRouter.bind. onViewCreated comes
    // after these, so a Bootstrap side effect finds navController ready.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This invokes the lazy view model so that it is initialised
        flowViewModel

        setContentView(binding.root)

        // These literal keys hold the same strings as KEY_MINI_PLAYER and
        // KEY_TEXT_TO_SPEECH_PLAYER. Both flags are false on a fresh start, when
        // savedInstanceState is null.
        val shouldShowMiniPlayer = savedInstanceState?.getBoolean("miniPlayer", false) ?: false
        val shouldShowTextToSpeechPlayer = savedInstanceState?.getBoolean("textToSpeechPlayer", false) ?: false

        setupUi(savedInstanceState)

        setRecycledViewPool(createRecycledViewPool())

        setupUpdateManager()

        podcastMediaController.create()

        // The layout must contain a NavHostFragment with id frMainNavHost; otherwise this cast
        // throws.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
        navController = navHostFragment.navController

        binding.bnvMain.setupWithNavController(navController)

        flowRouter.bind(navController)

        mainViewModel.onViewCreated(
            this@MainActivity,
            essentyLifecycle(),
            shouldShowMiniPlayer,
            shouldShowTextToSpeechPlayer
        )

        registerFragmentCallbacks()
    }

    // The listener is removed before the update manager is destroyed, so no update callbacks reach
    // this activity afterwards.
    override fun onDestroy() {
        super.onDestroy()
        destroyUpdateManager()

        podcastMediaController.destroy()
        setRecycledViewPool(null)
    }

    // Works from the intent parameter: getIntent() is not replaced here. ACTION_VIEW goes to the
    // link dispatcher and media intents open the media flow. Any other intent selects a bottom-nav
    // tab from its extras, and it is tracked as NavOpened only when FlowIntentChecker accepts it.
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent.action == Intent.ACTION_VIEW) {
            linkDispatcherDelegate.dispatch(this, intent)
        } else {
            if (MediaIntentChecker.isMediaIntent(intent)) {
                handleMediaIntent(intent)
            } else {
                val startFlowId = resolveStartFlowId(intent.extras)
                binding.bnvMain.selectedItemId = startFlowId
                if (isDeepLinkIntent(intent)) {
                    trackNavOpened(startFlowId)
                }
            }
        }
    }

    // Handles the launching intent once onCreate's setup is done. Tab selection for flow intents
    // already happened in setupBottomNav, so this step only opens a topic, and only when the
    // intent carries a topic key.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (intent.action == Intent.ACTION_VIEW) {
            linkDispatcherDelegate.dispatch(this, intent)
        } else if (isDeepLinkIntent(intent)) {
            handleTopicIntent(intent)
        }
    }

    override fun onProgressUpdate(bytesDownloaded: Long, totalBytesToDownload: Long) {
        Logger.d("#onProgressUpdate: %s out of %s.", bytesDownloaded, totalBytesToDownload)
    }

    // Only the first grant result is checked. A denied result, or an empty one (for example when
    // the request was interrupted), leaves the notification setting as it was.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_NOTIFICATIONS
            && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            notificationRepository.setNotificationsEnabled(true)
        }
    }

    // onRestoreInstanceState runs after onStart, so the player transactions built here pass the
    // STARTED check and are committed.
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restorePlayers(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savePlayerState(outState)
    }

    // The media browser connects while the activity is started and disconnects in onStop.
    override fun onStart() {
        super.onStart()
        podcastMediaController.start()
    }

    override fun onStop() {
        super.onStop()
        podcastMediaController.stop()
    }

    // Every touch or key interaction emits Event.UserInteraction.
    override fun onUserInteraction() {
        super.onUserInteraction()
        dispatchEvent(Event.UserInteraction)
    }

    // False when the fragment is null or hidden.
    override fun isMiniPlayerVisible() = miniPlayerFragment?.isVisible ?: false

    override fun isPlayerActive() = isMiniPlayerVisible()

    // True only while a MediaControllerCompat is attached to this activity.
    override fun isPlaybackAvailable() = MediaControllerCompat.getMediaController(this) != null

    // Connects to the podcast service again, so its lists load anew
    override fun refreshPodcasts() {
        // Stopping before starting forces a fresh connection instead of reusing the current one.
        podcastMediaController.stop()
        podcastMediaController.start()
    }

    override fun showPlaybackControls() {
        showPlaybackControls(true)
    }

    override fun getActivity(): Activity = this

    @SuppressLint("CommitTransaction")
    override fun hidePlaybackControls() {
        Logger.d("hidePlaybackControls")
        binding.layoutMiniPlayer.mcvMiniPlayer.visibility = View.GONE
        miniPlayerFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
        }
    }

    // Observers receive only events dispatched after they subscribe.
    override fun events(observer: Observer<in Event>): Disposable = eventsSubject.subscribe(observer)

    // Does nothing when KEY_TOPIC_KEY is absent, and the title defaults to empty. The activity's
    // intent is then replaced by an empty Intent, so later reads of getIntent() no longer see the
    // topic extras. This happens even when navigateToFlow ignored the request because the podcast
    // player is shown.
    private fun handleTopicIntent(intent: Intent) {
        intent.getStringExtra(KEY_TOPIC_KEY)?.let { topicKey ->
            val activityTitle = intent.getStringExtra(KEY_ACTIVITY_TITLE) ?: ""
            navigateToFlow(FlowDestinations.TopicFlow(topicKey, activityTitle))
            getActivity().setIntent(Intent())
        }
    }

    // Only two tabs map to their own type. Any other id, for example puzzlesFlow or myNewsFlow, is
    // reported as HOME_FEED_OPENED.
    private fun trackNavOpened(@IdRes menuItemId: Int) {
        val navOpenedType = when (menuItemId) {
            FlowIds.homeFeedFlow -> NavOpenedType.HOME_FEED_OPENED
            FlowIds.editFlow -> NavOpenedType.EDIT_OPENED
            else -> NavOpenedType.HOME_FEED_OPENED
        }
        dispatchEvent(Event.NavOpened(navOpenedType))
    }

    // Called on every bootstrap. DialogFactory receives launch-times and install-days values of 30
    // and 3, and the app label is filled into both the title and message format strings.
    private fun showRateDialog() {
        val appName = getString(applicationInfo.labelRes)
        DialogFactory
            .create(this)
            .setRating(-1)
            .setLaunchTimes(30)
            .setInstallDays(3)
            .setShowNever(false)
            .setTitle(
                String.format(
                    resources.getString(R.string.rate_title),
                    appName
                )
            )
            .setMessage(
                String.format(
                    resources.getString(R.string.rate_message),
                    appName
                )
            )
            .show()
    }

    // Runs once per Bootstrap side effect. The mini player is set up only when
    // podcastMediaController also implements MiniPlayerController, and the update prompt appears
    // only when the network is available. Event.Bootstrap is dispatched last, after all prompts
    // and navigation have been started.
    private fun bootstrap(
        isMiniPlayerDisplayed: Boolean,
        isTextToSpeechPlayerDisplayed: Boolean,
        isNetworkAvailable: Boolean
    ) {
        Logger.d("bootstrap: $isMiniPlayerDisplayed $isTextToSpeechPlayerDisplayed $isNetworkAvailable")
        if (podcastMediaController is MiniPlayerController) {
            setupMiniPlayer(isMiniPlayerDisplayed)
        }
        setupTextToSpeechPlayer(isTextToSpeechPlayerDisplayed)
        showRateDialog()
        if (isNetworkAvailable) {
            showUpdatePrompt()
        }
        umpNavigatable.navigate()
        showSsoValtaRexIfNeeded()
        dispatchEvent(Event.Bootstrap)
    }

    // Undoes setupUpdateManager in reverse order: the listener is cleared first, then the manager
    // is destroyed.
    private fun destroyUpdateManager() {
        reachAppUpdateManager.setListener(null)
        reachAppUpdateManager.destroy()
    }

    // Each ViewType limit is keyed by its enum ordinal. A limit of 5 for a type with ordinal 2
    // becomes setMaxRecycledViews(2, 5).
    private fun createRecycledViewPool() = RecycledViewPool().apply {
        ViewType.recycledViewLimits().forEach {
            setMaxRecycledViews(it.viewType.ordinal, it.maxRecycledViews)
        }
    }

    // The first true flag in the listed order wins. Extras with both KEY_EDIT and KEY_PODCASTS
    // true give editFlow. Null extras, or extras with no flag set, give homeFeedFlow.
    @IdRes
    private fun resolveStartFlowId(extras: Bundle?): Int =
        if (extras != null) {
            when {
                extras.getBoolean(KEY_HOME_FEED) -> FlowIds.homeFeedFlow
                extras.getBoolean(KEY_MY_NEWS) -> FlowIds.myNewsFlow
                extras.getBoolean(KEY_EDIT) -> FlowIds.editFlow
                extras.getBoolean(KEY_PREMIUM) -> FlowIds.premiumFlow
                extras.getBoolean(KEY_PODCASTS) -> FlowIds.podcastFlow
                extras.getBoolean(KEY_PUZZLES) -> FlowIds.puzzlesFlow
                else -> FlowIds.homeFeedFlow
            }
        } else {
            FlowIds.homeFeedFlow
        }

    // Reads the current nav destination, not any particular fragment. Both the auth container and
    // email verification count.
    private fun isAuthDestination(): Boolean {
        val type = navController.currentDestination?.id
        return type == R.id.authContainerFragment ||
                type == R.id.emailVerificationFragment
    }

    internal fun isFlowFragment(fragment: Fragment) = fragment is FlowFragment

    // The last condition does not depend on the fragment passed in. While an auth destination is
    // current, every fragment counts as persistent, so the bottom bar is never hidden during that
    // time.
    internal fun isPersistentFragment(fragment: Fragment) =
        fragment is TopicFragment ||
                fragment is NavHostFragment ||
                fragment is DialogFragment ||
                fragment is MiniPlayerFragment ||
                fragment is TextToSpeechPlayerFragment ||
                isAuthDestination()

    // Checks the current nav destination id against podcastPlayerFragment.
    private fun isPodcastPlayerShown(): Boolean {
        val destination = navController.currentDestination?.id
        return destination == R.id.podcastPlayerFragment
    }

    private fun isDeepLinkIntent(intent: Intent) = FlowIntentChecker.isFlowIntent(intent)

    // Null, for example when there is no current destination, counts as not a player, so
    // onConfigurationChanged recreates the activity.
    private fun isPlayerFragmentId(fragmentId: Int?): Boolean =
        fragmentId == R.id.jwPlayerFragment || fragmentId == R.id.youtubeFragment

    // The second argument, true, makes the callback fire for fragments in nested managers too,
    // such as the nav host's children. Each new fragment view starts a bottom slide over
    // binding.root, excluding the nav host and the bottom bar. Flow fragments show the bar,
    // non-persistent fragments hide it, and persistent ones leave it as it is.
    private fun registerFragmentCallbacks() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    fragment: Fragment,
                    v: View,
                    savedInstanceState: Bundle?
                ) {
                    TransitionManager.beginDelayedTransition(
                        binding.root,
                        Slide(Gravity.BOTTOM)
                            .excludeTarget(R.id.frMainNavHost, true)
                            .excludeTarget(R.id.bnvMain, true)
                    )
                    when {
                        isFlowFragment(fragment) -> binding.bnvMain.show()
                        !isPersistentFragment(fragment) -> binding.bnvMain.hide()
                    }
                }
            },
            true
        )
    }

    private fun handleMediaIntent(intent: Intent?) {
        if (!isPodcastPlayerShown()) {
            // From API 33, the typed getParcelableExtra overload is used; older versions use the
            // untyped call. A missing intent or extra gives a null description.
            val description: MediaDescriptionCompat? = if (SdkVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                intent?.getParcelableExtra(KEY_MEDIA_DESCRIPTION, MediaDescriptionCompat::class.java)
            } else {
                intent?.getParcelableExtra(KEY_MEDIA_DESCRIPTION)
            }
            // Passes the current mini player visibility into the media flow. Nothing happens while
            // the podcast player is already shown.
            navigateToFlow(FlowDestinations.MediaFlow(false, isMiniPlayerVisible(), description, "", 0, "", false))
        }
    }

    private fun resetAlpha(view: View?) {
        // Restores full opacity so an earlier animation cannot leave a player container faded.
        view?.alpha = 1f
    }

    // When saved state exists, the mini player fragment is always recreated, even if it was
    // hidden, so later showPlaybackControls calls find an instance. The text-to-speech player is
    // set up only if it was visible.
    private fun restorePlayers(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val shouldShowMiniPlayer = savedInstanceState.getBoolean(KEY_MINI_PLAYER, false)
            setupMiniPlayer(shouldShowMiniPlayer)
            if (shouldShowMiniPlayer) {
                binding.layoutMiniPlayer.mcvMiniPlayer.visibility = View.VISIBLE
            }
        }

        val shouldShowTextToSpeechPlayer =
            savedInstanceState?.getBoolean(KEY_TEXT_TO_SPEECH_PLAYER, false) ?: false
        if (shouldShowTextToSpeechPlayer) {
            setupTextToSpeechPlayer(true)
            binding.layoutTextToSpeechPlayer.mcvPlayer.visibility = View.VISIBLE
        }
    }

    // A null or hidden fragment is stored as false.
    private fun savePlayerState(outState: Bundle) {
        outState.putBoolean(KEY_MINI_PLAYER, miniPlayerFragment?.isVisible == true)
        outState.putBoolean(KEY_TEXT_TO_SPEECH_PLAYER, textToSpeechPlayerFragment?.isVisible == true)
    }

    // Also called from onCreate and onDestroy to install and drop the shared pool.
    fun setRecycledViewPool(pool: RecycledViewPool?) {
        recycledViewPool = pool
    }

    // destroyUpdateManager reverses these two steps.
    private fun setupUpdateManager() {
        reachAppUpdateManager.checkForUpdates()
        reachAppUpdateManager.setListener(this)
    }

    private fun setupBottomNav(savedInstanceState: Bundle?) {
        // The no-premium menu replaces the default one before a tab is selected, so selectedItemId
        // refers to items in the final menu.
        if (!configRepository.isPremiumEnabled()) {
            binding.bnvMain.menu.clear()
            binding.bnvMain.inflateMenu(R.menu.menu_main_bottom_nav_no_premium)
        }

        binding.bnvMain.setBackgroundColor(
            ThemeUtils.getColor(
                this@MainActivity,
                R.attr.colorPrimaryContainer
            )
        )

        // The tab is chosen only on a fresh start; after recreation the bottom nav keeps its
        // restored selection.
        if (savedInstanceState == null) {
            val startFlowId = resolveStartFlowId(intent.extras)
            binding.bnvMain.selectedItemId = startFlowId
            if (isDeepLinkIntent(intent)) {
                trackNavOpened(startFlowId)
            }
        }

        // Only the podcast, premium and puzzles items are toggled by config; all other items keep
        // their visibility.
        for (i in 0 until binding.bnvMain.menu.size()) {
            when {
                binding.bnvMain.menu.getItem(i)?.itemId == FlowIds.podcastFlow -> {
                    binding.bnvMain.menu.getItem(i)?.isVisible = configRepository.isPodcastsEnabled()
                }

                binding.bnvMain.menu.getItem(i)?.itemId == FlowIds.premiumFlow -> {
                    binding.bnvMain.menu.getItem(i)?.isVisible = configRepository.isPremiumEnabled()
                }

                binding.bnvMain.menu.getItem(i)?.itemId == FlowIds.puzzlesFlow -> {
                    binding.bnvMain.menu.getItem(i)?.isVisible = configRepository.isPuzzlesEnabled()
                }
            }
        }
    }

    // Every call creates a new fragment and replaces whatever sits in mcvPodcastsMiniPlayer. The
    // transaction is committed only once the lifecycle is at least STARTED.
    private fun setupMiniPlayer(isMiniPlayerDisplayed: Boolean) {
        miniPlayerFragment = MiniPlayerFragment.newInstance()
        miniPlayerFragment?.let { podcastPlayerFragment ->
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.mcvPodcastsMiniPlayer, podcastPlayerFragment)
            if (!isMiniPlayerDisplayed) {
                transaction.hide(podcastPlayerFragment)
            } else {
                binding.layoutMiniPlayer.mcvMiniPlayer.visibility = View.VISIBLE
                // hidePlaybackControls hides the fragment. showPlaybackControls(false) then passes
                // its isVisible check, shows the fragment and resets alpha without the slide.
                hidePlaybackControls()
                showPlaybackControls(false)
            }

            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                transaction.commitAllowingStateLoss()
            }
        }
    }

    // The fragment is chosen in this order: the existing field, then one found by tag, then a new
    // instance. It is added with the tag so later lookups find it.
    private fun setupTextToSpeechPlayer(isTextToSpeechPlayerDisplayed: Boolean) {
        val fragment = supportFragmentManager.findFragmentByTag(
            TEXT_TO_SPEECH_PLAYER_FRAGMENT_TAG
        )
        textToSpeechPlayerFragment = when {
            textToSpeechPlayerFragment == null && fragment == null -> {
                TextToSpeechPlayerFragment.newInstance()
            }

            textToSpeechPlayerFragment == null -> {
                fragment as TextToSpeechPlayerFragment
            }

            else -> {
                textToSpeechPlayerFragment
            }
        }

        textToSpeechPlayerFragment?.let { textToSpeechPlayerFragment ->
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(
                R.id.mcvTextToSpeechPlayer,
                textToSpeechPlayerFragment,
                TEXT_TO_SPEECH_PLAYER_FRAGMENT_TAG
            )
            if (isTextToSpeechPlayerDisplayed) {
                binding.layoutTextToSpeechPlayer.mcvPlayer.visibility = View.VISIBLE
                // This loads an article with an empty id and title; showTextToSpeechPlayer loads
                // the real article when it calls this method itself.
                showTextToSpeechPlayer(false, "", "")
            } else {
                transaction.hide(textToSpeechPlayerFragment)
            }
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                transaction.commitAllowingStateLoss()
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun setupUi(savedInstanceState: Bundle?) {
        // The root view observer runs on ioContext, in a coroutine tied to the activity's
        // lifecycle.
        lifecycleScope.launch(ioContext) {
            RootViewObserver.observe(binding.root.rootView)
        }
        setupBottomNav(savedInstanceState)
    }

    @SuppressLint("CommitTransaction")
    private fun showPlaybackControls(animate: Boolean) {
        Logger.d("showPlaybackControls")
        // Do not react if the miniPlayer is already visible
        if (miniPlayerFragment?.isVisible == true) return

        // Only show the playback controls if the mini player fragment has already been created
        miniPlayerFragment?.let {
            supportFragmentManager.beginTransaction().show(it).commitAllowingStateLoss()

            binding.layoutMiniPlayer.mcvMiniPlayer.visibility = View.VISIBLE
            // Alpha is reset to 1 first. When animating, it is set to 0 and the container slides
            // up by the podcast_mini_player_height dimension in pixels.
            resetAlpha(binding.layoutMiniPlayer.mcvMiniPlayer)
            if (animate) {
                binding.layoutMiniPlayer.mcvMiniPlayer.alpha = 0f
                val slidePixelCount =
                    resources.getDimensionPixelSize(R.dimen.podcast_mini_player_height)
                AnimationHelper.slideUp(binding.layoutMiniPlayer.mcvMiniPlayer, slidePixelCount)
            }
        }
    }

    private fun showUpdatePrompt() {
        DialogFactory.showUpdatePrompt(this)
    }

    // Returns without navigating when there is no current user id. Otherwise it waits for
    // awaitReady before navigating; the coroutine is cancelled if the activity is destroyed first.
    private fun showSsoValtaRexIfNeeded() {
        lifecycleScope.launch {
            val userId = loginRepository.currentUserId() ?: return@launch
            loginRepository.awaitReady()
            navController.navigateSafely(Destinations.SsoValtaRexDestination(userId))
        }
    }

    @SuppressLint("CommitTransaction")
    private fun showTextToSpeechPlayer(animate: Boolean, articleId: String, articleTitle: String) {
        val fragment =
            supportFragmentManager.findFragmentByTag(TEXT_TO_SPEECH_PLAYER_FRAGMENT_TAG)
        textToSpeechPlayerFragment = when {
            textToSpeechPlayerFragment == null && fragment == null -> {
                setupTextToSpeechPlayer(true)
                textToSpeechPlayerFragment
            }

            textToSpeechPlayerFragment == null -> {
                fragment as TextToSpeechPlayerFragment
            }

            else -> {
                textToSpeechPlayerFragment
            }
        }

        textToSpeechPlayerFragment?.let {
            supportFragmentManager.beginTransaction().show(it).commitAllowingStateLoss()

            binding.layoutTextToSpeechPlayer.mcvPlayer.visibility = View.VISIBLE
            resetAlpha(binding.layoutTextToSpeechPlayer.mcvPlayer)
            if (animate) {
                binding.layoutTextToSpeechPlayer.mcvPlayer.alpha = 0f
                val slidePixelCount =
                    resources.getDimensionPixelSize(R.dimen.podcast_mini_player_height)
                AnimationHelper.slideUp(binding.layoutTextToSpeechPlayer.mcvPlayer, slidePixelCount)
            }
            it.loadArticle(articleId, articleTitle)
        }
    }

    // Only Bootstrap is acted on; every other side effect is ignored here.
    fun handleSideEffect(sideEffect: SideEffect) {
        if (sideEffect is SideEffect.Bootstrap) {
            bootstrap(
                sideEffect.miniPlayerDisplayed,
                sideEffect.textToSpeechPlayerDisplayed,
                sideEffect.networkAvailable
            )
        }
    }

    fun dispatchEvent(event: Event) = eventsSubject.onNext(event)

    // Also used by onDownloadCompleted to offer the update install action.
    fun showSnackbarWithAction(message: String, btnMessage: String, onBtnClicked: View.OnClickListener?) {
        SnackbarHelper.showWithAction(binding.clMain, binding.bnvMain, message, btnMessage, onBtnClicked)
    }

    companion object {
        /**
         * The extra names and state keys must match what senders and savePlayerState use.
         * onRequestPermissionsResult reacts only to REQUEST_CODE_NOTIFICATIONS.
         */
        private const val KEY_TOPIC_KEY = "topicKey"
        private const val KEY_ACTIVITY_TITLE = "activityTitle"
        private const val KEY_HOME_FEED = ".home_feed"
        private const val KEY_MY_NEWS = ".my_news"
        private const val KEY_EDIT = ".edit"
        private const val KEY_PREMIUM = ".premium"
        private const val KEY_PODCASTS = ".podcasts"
        private const val KEY_PUZZLES = ".puzzles"
        private const val KEY_MEDIA_DESCRIPTION = "mediaDescription"
        private const val KEY_MINI_PLAYER = "miniPlayer"
        private const val KEY_TEXT_TO_SPEECH_PLAYER = "textToSpeechPlayer"
        private const val TEXT_TO_SPEECH_PLAYER_FRAGMENT_TAG = "TextToSpeechPlayerFragment"
        private const val REQUEST_CODE_NOTIFICATIONS = 17
    }
}
