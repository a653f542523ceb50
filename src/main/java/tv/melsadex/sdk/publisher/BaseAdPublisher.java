/*
 * Drives one ad placement: it holds an ad container, the ad content and a video player, and turns
 * their events into PublisherListener calls and EventTracker logs. The constructor sets up
 * tracking and starts the remote-config fetch. On supported devices only, it also builds the
 * player tagged with the placement. load() checks the network, creates a SlotManager and starts
 * the container, which reports slot state back through onStateChanged; a value of 1 there leads to
 * requestAd on the player. The flags adLoading, adLoaded and reloadRequired are shared by these
 * paths and gate repeat loads. reset() returns to an unloaded state, and after clean() nulls the
 * context and container, load() does nothing.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ad.readtop.AdContainer;
import adserver.client.ContainerEventListener;
import app.ad.readtop.AdContainerEvents;
import app.ad.readtop.ReadTopAdContainer;
import sdkcore.internal.common.device.DeviceSupport;
import app.config.FeatureConfig;
import net.jalvovia.HttpCall;
import net.jalvovia.HttpClient;
import net.jalvovia.ClientFactory;
import net.jalvovia.HttpRequest;
import adserver.log.EventTracker;
import adserver.log.Logger;
import adserver.client.SlotManager;
import adserver.client.VideoPlayer;
import sdkcore.internal.player.VideoPlayerListener;
import adserver.ad.AdContentType;
import app.analytics.TrackingService;
import sdk.core.tracking.event.TrackingEvent;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.AdContentListener;
import tv.melsadex.sdk.adContent.container.AdContainerListener;
import tv.melsadex.utils.ResourceUtils;
import tv.melsadex.utils.MelsadexError;

/**
 * Subclasses must set adContainer, which no code here assigns except to null, and must implement
 * createAdContent. Until adContainer is set, load, requestAd and reset return without doing
 * anything.
 */
public abstract class BaseAdPublisher implements VideoPlayerListener, ContainerEventListener, AdContentListener, AdContainerListener, AdContainerEvents, AdPublisherCallbacks {

    /**
     * Tag given to every Logger call in this class.
     */
    public static final String LOG_TAG = "f";

    /**
     * Application context taken in the constructor. clean() sets it to null, and the logging
     * branches of the handlers check it, so they go quiet after teardown.
     */
    protected Context context;
    protected AdContainer adContainer;
    /**
     * No code in this class gives it a new value. reset() and clean() release the current content
     * and set it to null, and resume, pause and load completion need it non-null.
     */
    protected AdContent adContent;
    /**
     * Created only when the device is supported, so it stays null otherwise. clean() releases it
     * and sets it to null, while reset() only cancels it, so the same player serves a later load.
     */
    private VideoPlayer videoPlayer;
    /**
     * Receiver of the onX callbacks. Every forwarding method checks it for null, and clean() drops
     * it after sending onAdDidClean.
     */
    private PublisherListener listener;
    /**
     * Made fresh by each load() that passes the network check. Slot tracking in slotReached and
     * onSlotAvailability is skipped while it is null, as it is after reset() or clean().
     */
    protected SlotManager slotHandler;
    /**
     * True from a started load() until adDidLoad, a failure callback, reset() or clean(). While it
     * or adLoaded is true, load() returns at once.
     */
    protected boolean adLoading;
    protected boolean supportsFullscreen;
    protected String placementId;
    /**
     * Set by adDidLoad and cleared by failures, adDidCollapse, reset() and clean(). requestAd does
     * nothing while it is true, and videoRequestResume requires it.
     */
    protected boolean adLoaded;
    /**
     * Set when a load finishes or fails; the next load() clears the container once and turns it
     * back off. reset() leaves it as it is.
     */
    protected boolean reloadRequired;
    protected MelsadexConfiguration configuration;

    /**
     * Client for the remote-config fetch, held together with its call so clean() can cancel the
     * call.
     */
    private HttpClient configProvider;
    /**
     * Stays null when initConfig returns early, and clean() then skips the cancel.
     */
    private HttpCall configRequest;

    /**
     * Builds the content object for the given ad content type; the subclass decides its class and
     * which listeners it gets.
     */
    protected abstract AdContent createAdContent(final Context context, final MelsadexConfiguration configuration, final AdContentType adContentType);

    /**
     * Needs a non-null context and configuration. initConfig reads configuration.baseUrl, so the
     * field assignment must come before it. On an unsupported device the constructor returns after
     * the tracker setup and config fetch.
     */
    protected BaseAdPublisher(final Context context, final String placementId, final PublisherListener listener, final MelsadexConfiguration configuration) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.configuration = configuration;
        this.listener = listener;

        // Flavor name read from the app's string resource melsadex_flavor_name. Both the tracker's
        // base params and the player's request params carry it.
        String flavor = this.context.getString(ResourceUtils.getResourceId(this.context, "string",
                "melsadex_flavor_name"));

        EventTracker.init(this.context);
        FeatureConfig.getInstance(this.context);

        // Starts the remote-config request; it depends on this.configuration, assigned above.
        initConfig(this.context);

        EventTracker.init(this.context).setExtraParams(new AppIdParamsFiller(this));

        EventTracker.init(this.context).setBaseParams(new SdkParamsFiller(this, flavor));

        // Nothing below this check is built on an unsupported device, so videoPlayer stays null.
        // The later methods that use the player stop first at their own isSupported or null
        // checks.
        if (!DeviceSupport.isSupported()) {
            EventTracker.init(this.context)
                    .logEvent("unsupported", true, "pid", this.placementId, "type",
                            this.getClass().getSimpleName());
            Logger.reportError(LOG_TAG, "This android version is not supported by " +
                    "Video Ad Android SDK (<16)");
            return;
        }

        // Stays empty unless the VPAID feature is on. When it is on, the pattern matches
        // application/javascript or application/x-javascript in any letter case, e.g.
        // application/JavaScript.
        String vpaidAccept = "";
        if ((FeatureConfig.getInstance(this.context).isEnabled("VPAID"))) {
            EventTracker.init(this.context)
                    .logEvent("feature", false, "pid", this.placementId, "enable", true, "featureName",
                            "VPAID", "type", this.getClass().getSimpleName());
            vpaidAccept = "application/(?i)(javascript|x-javascript)";
        } else {
            EventTracker.init(this.context)
                    .logEvent("feature", false, "pid", this.placementId, "enable", false, "featureName",
                            "VPAID", "type", this.getClass().getSimpleName());
        }

        // The first pattern fits video/ followed by any text and then mp4, webm or matroska in any
        // case, e.g. video/MP4 or video/x-matroska.
        videoPlayer = new VideoPlayer(this.context, this, 7000, "video/" +
                ".*(?i)(mp4|webm|matroska)",
                vpaidAccept,
                "parallax|classic");

        // Request params are filled from the flavor and the configuration passed to this
        // constructor.
        this.videoPlayer.setParamsProvider(new RequestParamsFiller(this, flavor, configuration));
        // The player's base URL is only set when the configuration carries one.
        if (configuration.baseUrl != null) {
            this.videoPlayer.setBaseUrl(configuration.baseUrl);
        }

        // The placement is the tag asked of the ad server, as a native video placement.
        this.videoPlayer.setTag(this.placementId,
                AdContent.PlacementAdType.PlacementAdTypeNativeVideo.toString());
    }

    /**
     * Only called from onSlotAvailability(1). It does nothing once an ad is loaded, on unsupported
     * devices or without a container, so a repeated availability signal after adDidLoad sends no
     * second request.
     */
    private void requestAd() {
        if (!adLoaded && DeviceSupport.isSupported() && adContainer != null) {
            Logger.info(LOG_TAG, "requestAd");
            if (context != null) {
                EventTracker.init(context)
                        .logEvent("requestAd", false, "pid", placementId, "type",
                                this.getClass().getSimpleName());
            }

            // The answer comes back through AdRequestCallback, which holds this publisher.
            videoPlayer.requestAd(new AdRequestCallback(this));
        }
    }


    /**
     * Resumes the container only when both content and container exist; NativeVideoAdPublisher
     * adds the content side.
     */
    public void resumeAd() {
        if (adContent != null && adContainer != null) {
            adContainer.resume();
        }
    }

    public void pauseAd() {
        if (adContent != null && adContainer != null) {
            adContainer.pause();
        }
    }

    /**
     * Puts the publisher back in an unloaded state while keeping the container, listener, player
     * and configuration, so load() can run again. Without a container it returns before touching
     * anything.
     */
    public void reset() {
        if (!DeviceSupport.isSupported()) {
            return;
        }

        if (adContainer != null) {
            // Builds a debug line such as "reset # hash 12345 #not in registry" when the container
            // has no registry id, or the id after "#" when it has one.
            StringBuilder hashBuilder = new StringBuilder();
            hashBuilder.append("reset").append(" # hash ").append(hashCode());
            String containerHash = adContainer.getRegistryId();
            if (containerHash == null) {
                hashBuilder.append(" #not in registry");
            } else {
                hashBuilder.append(" #").append(adContainer.getRegistryId());
            }
            Logger.debug(LOG_TAG, hashBuilder.toString());
        } else {
            return;
        }

        // The player is cancelled but not released, unlike in clean(), so it can take the next
        // request.
        if (videoPlayer != null) {
            videoPlayer.cancel();
        }

        if (adContent != null) {
            adContent.release();
        }

        // reloadRequired is left as it was, so a following load clears the container again if it
        // is set.
        adContainer.clear();
        adContent = null;
        slotHandler = null;
        adLoading = false;
        adLoaded = false;
    }

    public void setListener(PublisherListener listener) {
        this.listener = listener;
    }

    @Override
    public void adWillLoad() {
        Logger.info(LOG_TAG, "adWillLoad");
        if (listener != null) {
            listener.onAdWillLoad();
        }
    }

    /**
     * Counts an ad call through the slot handler, so calls are only counted between load() and
     * reset() or clean(). The log entry needs just context and container. Reached from onViewReady
     * and, for a ReadTopAdContainer, from onSlotAvailability(1).
     */
    @Override
    public void slotReached() {
        if (slotHandler != null && context != null) {
            slotHandler.trackAdCall(context, placementId);
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("slotReached", false, "pid", placementId, "type",
                            this.getClass().getSimpleName());
        }
    }

    @Override
    public void videoDidEnterFullscreen() {
        Logger.info(LOG_TAG, "videoDidEnterFullscreen");
        if (listener != null) {
            listener.onVideoDidEnterFullscreen();
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("fullscreen", false, "pid", placementId, "type",
                            this.getClass().getSimpleName(), "state", "open");
        }
    }

    @Override
    public void videoRequestPause() {
        // Marks the container paused; the matching resume needs a loaded ad and content as well.
        if (adContainer != null) {
            adContainer.setPaused(true);
        }
    }

    @Override
    public void adWillExpand() {
        Logger.info(LOG_TAG, "adWillExpand");
        if (listener != null) {
            listener.onAdWillExpand();
        }
    }

    @Override
    public void videoDidOpenBrowser() {
        Logger.info(LOG_TAG, "melsadexVideoDidOpenBrowser");
        if (listener != null) {
            listener.onVideoDidOpenBrowser();
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("browser", false, "pid", placementId, "type",
                            this.getClass().getSimpleName(), "state", "open");
        }
    }

    @Override
    public void adDidStop() {
        Logger.info(LOG_TAG, "melsadexAdDidStop");
        if (listener != null) {
            listener.onAdDidStop();
        }
    }

    @Override
    public void adWillDismissFullscreen() {
        Logger.info(LOG_TAG, "melsadexAdWillDismissFullscreen");
        if (listener != null) {
            listener.onAdWillDismissFullscreen();
        }
    }

    @Override
    public void videoDidSkip() {
        Logger.info(LOG_TAG, "melsadexVideoDidSkip");
        if (listener != null) {
            listener.onVideoDidSkip();
        }
    }

    @Override
    public void adDidExpand() {
        Logger.info(LOG_TAG, "adDidExpand");
        if (listener != null) {
            listener.onAdDidExpand();
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("show", false, "pid", placementId, "type", this.getClass().getSimpleName());
        }
    }

    @Override
    public void adDidUnmute() {
        Logger.info(LOG_TAG, "melsadexAdDidUnmute");
        if (listener != null) {
            listener.onAdDidUnmute();
        }
    }

    @Override
    public void videoRequestResume() {
        // Unpauses only when an ad has loaded and content exists, so a resume request before
        // adDidLoad or after a collapse is ignored.
        if (adLoaded && adContainer != null && adContent != null) {
            adContainer.setPaused(false);
        }
    }

    @Override
    public void videoWillEnterFullscreen() {
        Logger.info(LOG_TAG, "videoWillEnterFullscreen");
        // The container gets ready for fullscreen before the listener hears of it.
        if (adContainer != null) {
            adContainer.prepareFullscreen();
        }

        if (listener != null) {
            listener.onVideoWillEnterFullscreen();
        }
    }

    @Override
    public void videoRequestHideContainer() {
        Logger.info(LOG_TAG, "melsadexVideoRequestHideContainer");
        if (adContainer != null) {
            adContainer.hide();
        }
    }

    @Override
    public void adDidStart() {
        Logger.info(LOG_TAG, "melsadexAdDidStart");
        if (listener != null) {
            listener.onAdDidStart();
        }
    }

    @Override
    public void adWillCollapse() {
        Logger.info(LOG_TAG, "adWillCollapse");
        if (listener != null) {
            listener.onAdWillCollapse();
        }
    }

    @Override
    public void adDidResume() {
        Logger.info(LOG_TAG, "melsadexAdDidResume");
        if (listener != null) {
            listener.onAdDidResume();
        }
    }

    @Override
    public void videoRequestShowContainer() {
        Logger.info(LOG_TAG, "melsadexVideoRequestShowContainer");
        if (adContainer != null) {
            adContainer.show();
        }
    }

    @Override
    public void adDidMute() {
        Logger.info(LOG_TAG, "melsadexAdDidMute");
        if (listener != null) {
            listener.onAdDidMute();
        }
    }

    @Override
    public void adDidPause() {
        Logger.info(LOG_TAG, "melsadexAdDidPause");
        if (listener != null) {
            listener.onAdDidPause();
        }
    }

    @Override
    public void videoDidCloseBrowser() {
        Logger.info(LOG_TAG, "melsadexVideoDidCloseBrowser");
        if (listener != null) {
            listener.onVideoDidCloseBrowser();
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("browser", false, "pid", placementId, "type",
                            this.getClass().getSimpleName(), "state", "close");
        }
    }

    @Override
    public void adDidLoad() {
        Logger.info(LOG_TAG, "adDidLoad");
        // The flags change before the null check. Even with no content or container, the ad counts
        // as loaded and load() stays blocked, but the listener is not told.
        adLoading = false;
        reloadRequired = true;
        adLoaded = true;
        if (adContent == null || adContainer == null) {
            return;
        }

        // Content is attached only when the container has none, so a container that already holds
        // content keeps it.
        if (adContainer.getAdContent() == null) {
            adContainer.setAdContent(adContent);
        }

        Logger.debug(LOG_TAG, "didLoad registry #" + adContainer.getRegistryId() + " hash:" + hashCode());
        if (listener != null) {
            listener.onAdDidLoad();
        }
    }

    /**
     * Sent by clean() just before the listener is dropped.
     */
    public void adDidClean() {
        Logger.info(LOG_TAG, "melsadexAdDidClean");
        if (listener != null) {
            listener.onAdDidClean();
        }
    }

    /**
     * Tears the publisher down. It cancels the config call and the player, releases player and
     * content, destroys the container and nulls the shared state. It then resets the tracker and
     * tells the listener before forgetting it. Without a container it returns before any of this.
     */
    public void clean() {
        if (!DeviceSupport.isSupported()) {
            return;
        }

        if (adContainer != null) {
            if (adContainer.getAdContent() != null) {
                Logger.debug(LOG_TAG, "clean hash #" + hashCode());
            }
        } else {
            return;
        }

        if (!DeviceSupport.isSupported()) {
            return;
        }

        if (configRequest != null) {
            configRequest.cancel(configProvider);
        }

        if (videoPlayer != null) {
            videoPlayer.cancel();
            videoPlayer.release();
            videoPlayer = null;
        }

        if (adContent != null) {
            adContent.release();
        }

        AdContainer container = adContainer;
        // Dropped before the container is destroyed: an inReadTop container removes the host's view,
        // whose detach resets this publisher, which would reset the released view again.
        adContainer = null;
        if (container != null) {
            container.destroy();
        }
        // With context and container null, load(), requestAd() and the logging branches in the
        // handlers stop early from here on.
        adContent = null;
        adLoading = false;
        adLoaded = false;
        context = null;
        slotHandler = null;
        // configuration is nulled together with context; onUrl reads configuration only after its
        // context check, which fails from now on.
        configuration = null;

        // getInstance does not create a tracker, so teardown only resets an existing one.
        final EventTracker ev = EventTracker.getInstance();
        if (ev != null) {
            ev.reset();
        }

        // Must run before listener is set to null, or onAdDidClean would never reach it.
        adDidClean();
        listener = null;
    }

    /**
     * Runs at most one load at a time and returns while loading or loaded. Nothing happens on an
     * unsupported device or after clean(). With no connected network it reports ConnectionError
     * through adLoadingFailed instead.
     */
    public void load() {
        if (adLoading || adLoaded) {
            return;
        }

        if (DeviceSupport.isSupported() && context != null && adContainer != null) {
            final ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when no network is active, which counts as offline
            // here.
            final NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                Logger.info(LOG_TAG, "Load...");

                // After a finished or failed load, the container is cleared once before the next
                // one.
                if (reloadRequired && adContainer != null) {
                    adContainer.clear();
                    reloadRequired = false;
                }

                // The slot handler is set before onLoadStart() runs, so slot events that follow
                // find it non-null.
                this.slotHandler = new SlotManager(this);
                adLoading = true;
                slotHandler.trackPlacementCall(context, placementId);
                adContainer.onLoadStart();

                EventTracker.init(context).logEvent("load", false, "pid", placementId, "type",
                        this.getClass().getSimpleName());
            } else {
                final MelsadexError error = MelsadexError.ConnectionError;
                adLoadingFailed(error);
            }
        }
    }

    @Override
    public void videoDidFailPlayingVideo(final Exception ex) {
        // Every playback failure, with or without an exception, reaches the listener as
        // InternalError. The flags go back to an unloaded state with reloadRequired set, so the
        // next load() clears the container.
        Logger.info(LOG_TAG, "videoDidFailPlayingVideo");
        if (adContainer != null) {
            adContainer.hide();
        }

        adLoading = false;
        adLoaded = false;
        reloadRequired = true;
        if (listener != null) {
            listener.onAdFailed(MelsadexError.InternalError);
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("error", true, "pid", placementId, "type", this.getClass().getSimpleName(),
                            "method", "DidFailReadMedia", "message", ex != null ? ex.getMessage() : "");
        }
    }

    public void adLoadingFailed(final MelsadexError error) {
        // Shared failure path for load() (ConnectionError), onSlotAvailability(-1)
        // (NoSlotAvailable) and outside callers. It resets the flags and marks a reload as needed.
        // It then tells the listener and logs the error's name, additional error and text.
        Logger.info(LOG_TAG, "adLoadingFailed");
        adLoading = false;
        adLoaded = false;
        reloadRequired = true;

        if (listener != null) {
            listener.onAdFailed(error);
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("adRequestResult", false, "pid", placementId, "type",
                            this.getClass().getSimpleName(), "success", false, "error", error.getName(),
                            "codeError", error.getAdditionalError(), "desc", error);
        }
    }

    @Override
    public void adWillStop() {
        Logger.info(LOG_TAG, "melsadexAdWillStop");
        if (listener != null) {
            listener.onAdWillStop();
        }
    }

    @Override
    public void adDidCollapse(final int playTime) {
        // Clearing adLoaded lets load() run again; adLoading and reloadRequired stay as they were.
        // playTime is only logged, as playbackTime.
        Logger.info(LOG_TAG, "adDidCollapse");
        if (adContainer != null) {
            adContainer.clear();
        }

        adLoaded = false;
        if (listener != null) {
            listener.onAdDidCollapse();
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("hide", false, "pid", placementId, "type", this.getClass().getSimpleName(),
                            "playbackTime", playTime);
        }
    }

    @Override
    public void adDidDismissFullscreen(boolean fromButton) {
        Logger.info(LOG_TAG, "melsadexAdDidDismissFullscreen");
        // The container is asked to leave fullscreen only when the dismissal did not come from the
        // button; the listener and the log are told either way.
        if (!fromButton && adContainer != null) {
            adContainer.exitFullscreen();
        }

        if (listener != null) {
            listener.onAdDidDismissFullscreen();
        }

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("fullscreen", false, "pid", placementId, "type",
                            this.getClass().getSimpleName(), "state", "close");
        }
    }

    @Override
    public void onContainerError(final MelsadexError error) {
        // Only reports and logs; the load flags and the listener are left alone.
        Logger.reportError(LOG_TAG, "onContainerError: " + error);

        if (context != null && adContainer != null) {
            EventTracker.init(context)
                    .logEvent("error", true, "pid", placementId, "type", this.getClass().getSimpleName(),
                            "error", error);
        }
    }

    // available: 1 = slot available, 0 = slot will be requested, -1 = no slot available
    @Override
    public void onSlotAvailability(final int available) {
        // Ignored after clean() or before a container exists.
        if (context == null || adContainer == null) {
            return;
        }

        StringBuilder availValue = new StringBuilder();
        availValue.append("onSlotAvailability");
        // Any value other than 1 or 0 is logged as SLOT_NOT_AVAILABLE and found=false, but only -1
        // fails the load. A value of 2, for example, is logged and then causes neither a request
        // nor a failure.
        if (available == 1) {
            availValue.append(" ").append("SLOT_AVAILABLE");
        } else if (available == 0) {
            availValue.append(" ").append("SLOT_WILL_REQUEST");
        } else {
            availValue.append(" ").append("SLOT_NOT_AVAILABLE");
        }

        Logger.debug(LOG_TAG, availValue.toString());

        if (available == 0) {
            EventTracker.init(context).logEvent("requestSlot", false, "pid", placementId, "type",
                    this.getClass().getSimpleName());
        } else {
            EventTracker.init(context)
                    .logEvent("found", false, "pid", placementId, "type", this.getClass().getSimpleName(),
                            "found", available == 1);
        }

        // requestAd runs before the slot is tracked as found. For a ReadTopAdContainer,
        // slotReached also fires right away and counts the ad call.
        if (available == 1) {
            requestAd();
            if (slotHandler != null) {
                slotHandler.trackSlot(context, placementId, true);
                if (adContainer instanceof ReadTopAdContainer) {
                    slotReached();
                }
            }
        } else if (available == -1) {
            // The listener gets onAdFailed(NoSlotAvailable) first and onNoSlotAvailable after it.
            adLoadingFailed(MelsadexError.NoSlotAvailable);
            if (listener != null) {
                listener.onNoSlotAvailable();
            }
            if (slotHandler != null) {
                slotHandler.trackSlot(context, placementId, false);
            }
        }
    }

    @Override
    public void onUrl(final String url) {
        // Sends the URL as a tracking event. When configuration.trackingDisabled is set, the event
        // still goes to TrackingService but is marked not enabled. Nothing is sent after clean()
        // nulls the context.
        if (context != null) {
            TrackingEvent trackingEvent = new TrackingEvent(url);
            trackingEvent.setEnabled(!this.configuration.trackingDisabled);
            TrackingService.getInstance().track(context, trackingEvent);
        }
    }

    // AdContentListener: the content's events, handed on as the player events above.
    @Override
    public void onError(final Exception e) {
        videoDidFailPlayingVideo(e);
    }

    @Override
    public void onAdReady() {
        // Runs the full load-completion step, flags included.
        adDidLoad();
    }

    /**
     * Progress, skip-available, close-available and countdown events do nothing here.
     */
    @Override
    public void onProgress(final int progress) {
    }

    @Override
    public void onAdStarted() {
        adDidStart();
    }

    @Override
    public void onSkipAvailable() {
    }

    @Override
    public void onCloseAvailable() {
    }

    @Override
    public void onAdClicked() {
        videoDidOpenBrowser();
    }

    @Override
    public void onCountDownEnd() {
    }

    @Override
    public void onAdClosed() {
        adWillCollapse();
    }

    @Override
    public void onAdSkipped() {
        videoDidSkip();
    }

    /**
     * The content's request to show its container (sent once per launch by its behaviour
     * controller, through stopAd).
     */
    @Override
    public void onAdCompleted() {
        videoRequestShowContainer();
    }

    @Override
    public void onAdVisible() {
        adDidExpand();
    }

    @Override
    public void onAdFullscreen() {
        // Sent by the content when its player has loaded (onPlayerLoaded); the show request
        // follows from its behaviour controller.
        adWillExpand();
    }

    // AdContainerListener: the player controls' events, handed on the same way.
    @Override
    public void onReady() {
        // Readiness of the controls reports adWillExpand, just as onAdFullscreen does for the
        // content.
        adWillExpand();
    }

    @Override
    public void onSoundStateChanged(final boolean isSoundOn) {
        if (isSoundOn) {
            adDidUnmute();
        } else {
            adDidMute();
        }
    }

    @Override
    public void onPlay() {
        // Play and replay both map to adDidStart, so the listener cannot tell them apart.
        adDidStart();
    }

    @Override
    public void onPause() {
        adDidPause();
    }

    @Override
    public void onResume() {
        adDidResume();
    }

    @Override
    public void onEnd() {
        adDidStop();
    }

    @Override
    public void onClose() {
        adWillCollapse();
    }

    @Override
    public void onEndscreenShown() {
        adWillStop();
    }

    @Override
    public void onFullscreen() {
        videoWillEnterFullscreen();
    }

    @Override
    public void onReplay() {
        adDidStart();
    }

    @Override
    public void onSkip() {
        videoDidSkip();
    }

    @Override
    public void onError() {
        // Control errors carry no exception, so the failure is logged with an empty message.
        videoDidFailPlayingVideo(null);
    }

    // AdContainerEvents: the container reports its slot state, readiness and errors.
    @Override
    public void onViewReady() {
        slotReached();
    }

    @Override
    public void onError(final MelsadexError error) {
        onContainerError(error);
    }

    @Override
    public void onStateChanged(final int state) {
        // The state int is passed on unchanged and read with onSlotAvailability's 1, 0 and -1
        // meanings.
        onSlotAvailability(state);
    }

    /**
     * Builds and enqueues the remote-config request. If the factory gives no builder, client or
     * call, it stops quietly and clean() has nothing to cancel.
     */
    private void initConfig(final Context context) {
        final ClientFactory factory = new ClientFactory();
        configProvider = factory.newClient();

        final HttpRequest.RequestBuilder requestBuilder = factory.newRequestBuilder();
        if (requestBuilder == null || configProvider == null) {
            return;
        }
        // The fixed path is added to configuration.baseUrl when one is set, or else to the
        // built-in host. A base URL that ends in a slash therefore yields a double slash before
        // media.
        requestBuilder.url((configuration.baseUrl != null ? configuration.baseUrl : "https://cdn.adsdk.example") + "/media/sdk/1.0.3/remote_config.json");
        final HttpRequest request = requestBuilder.build();
        configRequest = configProvider.newCall(request);
        if (configRequest == null) {
            return;
        }

        // The callback gets this publisher and the application context.
        configRequest.enqueue(new RemoteConfigCallback(this, context));
    }
}
