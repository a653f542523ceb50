/*
 * Runs a media browser service that owns a MediaSessionCompat and hands all transport control to a
 * JwPlayerSideEffects playback manager. onCreate must run first: it builds the MediaLibrary, the
 * manager, the session and the notification manager, and it registers the refresh receiver.
 * Browsing goes from onGetRoot, which returns an empty root when podcasts are disabled or the
 * caller is not allowed, to onLoadChildren, which serves the library's children or waits for a
 * refresh. Toggle commands arrive either as broadcasts to CommandReceiver, which listens only
 * between activate and deactivate, or as start intents to onStartCommand. Any other start intent
 * goes to MediaButtonReceiver.
 */
package com.jaltevio.podcast.service

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import id.ActivityLocator
import java.lang.ref.WeakReference
import javax.inject.Inject
import jd.MediaLibrary
import kd.AccountCreatedContract
import kd.JwPlayerSideEffects
import kd.PlayerServiceBridge
import kq.Logger
import ld.CallerValidator
import ld.MediaCommands
import ld.MediaLoadCallback
import ld.MediaNotificationManager
import lo.IoDispatcher
import ra.PodcastAnalytics
import bb.FlavorConfig
import gd.PodcastMapper
import wa.ConfigRepository
import wa.PodcastRepository

/**
 * extraKey() and expectedValue() come from a supertype. This class uses them, together with
 * actionName(), to decide whether a broadcast or a start intent should toggle playback.
 */
@Suppress("LateinitUsage")
class PodcastsService : BasePodcastService(), JwPlayerSideEffects.ToggleConfig, MediaCommands {
    /**
     * This stays null until onCreate runs, and the many !! reads in this class assume that
     * onCreate has already run.
     */
    private var playbackManager: JwPlayerSideEffects? = null
    private var mediaSession: MediaSessionCompat? = null
    private var notificationManager: MediaNotificationManager? = null
    @Inject
    lateinit var playerController: FlavorConfig
    /**
     * An empty bundle, attached to the session as its extras in onCreate.
     */
    private var sessionExtras: Bundle? = null
    @Inject
    lateinit var mainContext: IoDispatcher
    @Inject
    lateinit var ioContext: IoDispatcher
    @Inject
    lateinit var repository: PodcastRepository
    @Inject
    lateinit var podcastAnalytics: PodcastAnalytics
    @Inject
    lateinit var mapper: PodcastMapper
    @Inject
    lateinit var configRepository: ConfigRepository

    /**
     * When this is still null, onGetRoot skips caller validation and returns the full root.
     */
    private var callerValidator: CallerValidator? = null

    /**
     * Assigned in onCreate and used as the target of the session-activity PendingIntent.
     */
    lateinit var sessionActivity: Class<*>

    /**
     * Created at the end of onCreate. After that, activate and deactivate register and unregister
     * it.
     */
    private var commandReceiver: CommandReceiver? = null

    private var mediaLibrary: MediaLibrary? = null

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onCreate() {
        super.onCreate()
        Logger.log("#onCreate")

        // Built first because both the playback manager and AccountCreatedContract take this same
        // library instance.
        mediaLibrary = MediaLibrary(repository, mapper, ioContext, mainContext)
        callerValidator = CallerValidator(this)

        // These callbacks push metadata and queue changes into mediaSession through !!, so they
        // must not fire before the session is assigned below.
        val sessionPlaybackManagerCallback = object : AccountCreatedContract.DbHealthIntent {
            override fun a(metadata: MediaMetadataCompat) {
                mediaSession!!.setMetadata(metadata)
            }

            @Suppress("EmptyFunctionBlock")
            override fun c() {
                // not needed
            }

            // The index is not forwarded; updateQueueIndex takes no argument.
            override fun b(queueIndex: Int) {
                playbackManager?.updateQueueIndex()
            }

            override fun d(queueTitle: String, newQueue: List<MediaSessionCompat.QueueItem>?) {
                mediaSession!!.setQueue(newQueue)
                mediaSession!!.setQueueTitle(queueTitle)
            }
        }

        playbackManager = JwPlayerSideEffects(
            this,
            mediaLibrary!!,
            AccountCreatedContract(
                applicationContext,
                mediaLibrary!!,
                sessionPlaybackManagerCallback,
            ),
            PlayerServiceBridge(this),
            podcastAnalytics,
        )

        mediaSession = MediaSessionCompat(this, "com.jaltevio.podcasts.PodcastService")
        // A MediaBrowserServiceCompat has to set its session token during onCreate so that browser
        // clients can connect.
        sessionToken = mediaSession!!.sessionToken
        // Transport controls sent by any MediaController are routed to the playback manager.
        mediaSession!!.setCallback(playbackManager!!.mediaCallback)

        val applicationContext = applicationContext

        sessionActivity = ActivityLocator.locate()
        val intent = Intent(applicationContext, sessionActivity)
        // Tapping the session's UI opens the located activity. pendingIntentFlags() picks flags
        // that the running API level accepts.
        val pi = PendingIntent.getActivity(
            applicationContext,
            99,
            intent,
            pendingIntentFlags(),
        )
        mediaSession!!.setSessionActivity(pi)

        sessionExtras = Bundle()
        mediaSession!!.setExtras(sessionExtras)

        // Starts with no queue source. onMediaRetrieved clears it again after every load that is
        // not a forced refresh.
        playbackManager!!.setQueueSource(null)

        try {
            // A RemoteException is rethrown as IllegalStateException, so the service fails to
            // create instead of running without notifications.
            notificationManager = MediaNotificationManager(this)
        } catch (e: RemoteException) {
            throw IllegalStateException("Could not create a MediaNotificationManager", e)
        }

        val filter = IntentFilter("com.jaltevio.podcasts.ACTION_REFRESH")
        // From API 34 the context-registered receiver passes RECEIVER_NOT_EXPORTED, which means
        // only this app's own broadcasts reach the refresh receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(mediaRefreshedReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mediaRefreshedReceiver, filter)
        }

        commandReceiver = CommandReceiver()
    }

    /**
     * FLAG_IMMUTABLE exists only from API 23. FLAG_UPDATE_CURRENT makes a repeat call with the
     * same request code update the existing intent's extras.
     */
    private fun pendingIntentFlags(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    override fun hideNotification() {
        notificationManager!!.hide()
    }

    override fun actionName(): String = "com.jaltevio.podcasts.ACTION_CMD"

    /**
     * Unregistering is a no-op when the receiver is not registered, so calling this twice is
     * harmless.
     */
    override fun deactivate() {
        mediaSession!!.isActive = false
        commandReceiver!!.unregister()
    }

    override fun updatePlaybackState(newState: PlaybackStateCompat) {
        mediaSession!!.setPlaybackState(newState)
    }

    /**
     * Pending delayed-stop messages are removed so a queued stop cannot end the service
     * mid-playback. startService puts the service in the started state, so it keeps running after
     * browser clients unbind.
     */
    override fun activate() {
        mediaSession!!.isActive = true
        delayedStopHandler.removeCallbacksAndMessages(null)
        commandReceiver!!.register()
        startService(Intent(applicationContext, PodcastsService::class.java))
    }

    override fun onDestroy() {
        Logger.log("#onDestroy")

        // Teardown order matters: the session callback is cleared before the session is released,
        // so no late transport call reaches the already released playback manager.
        unregisterReceiver(mediaRefreshedReceiver)
        playbackManager!!.release(null)
        notificationManager!!.destroy()
        delayedStopHandler.removeCallbacksAndMessages(null)
        mediaSession!!.setCallback(null)
        mediaSession!!.release()
    }

    /**
     * Example: if podcasts are disabled in config, the result is "__EMPTY_ROOT__" even for an
     * allowed caller. If they are enabled and the caller passes validation, the result is
     * "__ROOT__".
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?,
    ): BrowserRoot {
        Logger.log(
            "#OnGetRoot: clientPackageName=" +
                clientPackageName +
                " ; clientUid=" +
                clientUid +
                " ; rootHints=" +
                rootHints,
        )

        // If disabled in config, return empty root
        if (!configRepository.isPodcastsEnabled()) {
            Logger.log("Podcasts disabled for this app.")
            return BrowserRoot("__EMPTY_ROOT__", null)
        }

        callerValidator?.let {
            val isCallerAllowed = it.isAllowed(this, clientPackageName, clientUid)
            if (!isCallerAllowed) {
                // If the calling app is unknown, returning an empty root (EMPTY_ROOT media ID),
                // so the caller won't be able to browse (but it will be able to connect, get the
                // session token and use the MediaController)
                Logger.log(
                    "OnGetRoot: Browsing NOT ALLOWED for unknown caller. " +
                        "Returning empty browser root so all apps can use MediaController." +
                        clientPackageName,
                )
                return BrowserRoot("__EMPTY_ROOT__", null)
            }
        }

        return BrowserRoot("__ROOT__", null)
    }

    override fun onLoadChildren(
        parentMediaId: String,
        result: Result<MutableList<MediaItem>>,
    ) {
        Logger.log("#OnLoadChildren: parentMediaId=%s", parentMediaId)
        // If root is empty (disabled) - return nothing
        if ("__EMPTY_ROOT__" == parentMediaId) {
            result.sendResult(ArrayList())
        } else if (mediaLibrary!!.isReady) {
            result.sendResult(mediaLibrary!!.getChildren(parentMediaId))
        } else {
            // detach() must be called before this method returns so that sendResult can be called
            // afterwards from the refresh callback.
            result.detach()
            mediaLibrary!!.refresh(
                object : MediaLoadCallback {
                    override fun a(success: Boolean) {
                        onMediaRetrieved(success, result, parentMediaId, false)
                    }
                },
            )
        }
    }

    /**
     * The registered flag keeps register and unregister idempotent. Unregistering a receiver that
     * is not registered would throw IllegalArgumentException.
     */
    inner class CommandReceiver : BroadcastReceiver() {
        private var registered = false
        private val filter = IntentFilter(actionName())

        fun register() {
            if (!registered) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The overload that takes receiver flags exists from API 33.
                    registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    registerReceiver(this, filter)
                }
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                unregisterReceiver(this)
                registered = false
            }
        }

        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            val action = intent.action

            val key = extraKey()
            val value = intent.getStringExtra(key)
            // Playback toggles only when the intent action equals actionName() and the string extra
            // stored under extraKey() equals expectedValue(). Any other broadcast is ignored.
            if (
                actionName() == action &&
                expectedValue() == value
            ) {
                playbackManager!!.togglePlayback()
            }
        }
    }

    /**
     * The extra true argument is passed through to refresh. Because the callback passes
     * fromRefresh true with no result, the queue source is left as it is.
     */
    private val mediaRefreshedReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                Logger.log("#mediaRefreshedReceiver")

                mediaLibrary!!.refresh(
                    object : MediaLoadCallback {
                        override fun a(success: Boolean) {
                            onMediaRetrieved(success, null, null, true)
                        }
                    },
                    true,
                )
            }
        }

    /**
     * Example: onLoadChildren("__ROOT__") on a library that is not ready calls this with success
     * true and fromRefresh false. That clears the queue source and sends the children of
     * "__ROOT__". If success is false, nothing happens. parentMediaId must be non-null whenever
     * result is non-null, and onLoadChildren always supplies both.
     */
    private fun onMediaRetrieved(
        success: Boolean,
        result: Result<MutableList<MediaItem>>?,
        parentMediaId: String?,
        fromRefresh: Boolean,
    ) {
        Logger.log("#onMediaRetrieved %s", success)
        if (!success) {
            return
        }

        if (!fromRefresh) {
            playbackManager!!.setQueueSource(null)
        }

        result?.sendResult(mediaLibrary!!.getChildren(parentMediaId!!))
    }

    companion object

    private val delayedStopHandler: DelayedStopHandler = DelayedStopHandler(this)

    /**
     * A simple handler that stops the service if playback is not active (playing)
     */
    private class DelayedStopHandler(
        service: PodcastsService,
    ) : Handler(Looper.getMainLooper()) {
        // The weak reference keeps queued messages from holding a destroyed service in memory.
        private val serviceRef: WeakReference<PodcastsService> =
            WeakReference<PodcastsService>(service)

        override fun handleMessage(msg: Message) {
            val service = serviceRef.get()
            // The service stops only when the playback manager has a player and that player is not
            // playing. When there is no player, or the service has been collected, the message is
            // ignored.
            if (service != null &&
                service.playbackManager!!
                    .player != null
            ) {
                if (
                    service.playbackManager
                        ?.player?.isPlaying == true
                ) {
                    Logger.log("Ignoring delayed stop since the media player is in use.")
                    return
                }
                Logger.log("Stopping service with delay handler.")
                service.stopSelf()
            }
        }
    }

    override fun onStartCommand(
        startIntent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        val action = startIntent?.action
        val command = startIntent?.getStringExtra(extraKey())
        Logger.log("#onStartCommand $action, $command")

        // An intent with no action, or with an action other than actionName(), goes to
        // MediaButtonReceiver, which dispatches media-button key events to the session. An intent
        // with actionName() toggles playback only when its command equals expectedValue().
        if (action.isNullOrEmpty() || actionName() != action) {
            MediaButtonReceiver.handleIntent(mediaSession, startIntent)
        } else if (!command.isNullOrEmpty()) {
            if (expectedValue() == command) {
                playbackManager!!.togglePlayback()
            }
        }
        // START_STICKY asks the system to recreate the service after a kill, and the new start
        // intent may be null.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Stops the service when the app's task is removed, for example when the user swipes it
        // away from recents.
        stopSelf()
    }

    fun stopForegroundCompat() {
        // The int-flag overload of stopForeground exists from API 24. Older versions use the
        // boolean form, which also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
    }
}
