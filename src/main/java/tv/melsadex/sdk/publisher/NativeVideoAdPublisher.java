/*
 * Publisher that picks and builds its ad container from a ContainerType and the host view, and
 * otherwise leaves loading and event handling to BaseAdPublisher. A Builder collects the context,
 * placement, configuration and views and calls the private constructor. inRead picks a list
 * container for ListView or RecyclerView hosts and an InReadContainer otherwise. inReadTop needs a
 * MelsadexVideoView and turns fullscreen support off, and custom builds a SimpleAdContainer with
 * an optional view. It also passes pause and resume on to the ad content, and it builds
 * DisplayAdContent for VAST payloads and WebViewAdContent for the rest.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.ad.readtop.InReadContainer;
import app.ad.readtop.ListContainer;
import app.ad.readtop.ReadTopAdContainer;
import app.ad.readtop.SimpleAdContainer;
import sdkcore.internal.common.device.DeviceSupport;
import adserver.log.EventTracker;
import adserver.log.Logger;
import adserver.ad.AdContentType;
import adserver.ad.AdPayloadVast;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.AdContentListener;
import tv.melsadex.sdk.adContent.WebViewAdContent;
import tv.melsadex.sdk.adContent.container.AdContainerListener;
import tv.melsadex.sdk.adContent.display.DisplayAdContent;
import tv.melsadex.sdk.adContent.views.MelsadexVideoView;

/**
 * Publisher for native video ads, created through {@link Builder}.
 */
public class NativeVideoAdPublisher extends BaseAdPublisher {

    private static String TAG = "j";

    private ContainerType containerType;
    private boolean cleanPending;

    /**
     * Builder for {@link NativeVideoAdPublisher}.
     */
    public static class Builder {
        private Context context;
        private String placementId;
        private MelsadexConfiguration configuration;
        private WebViewClient webViewClient;
        // Container
        private ViewGroup container;
        private ContainerType containerType;
        /**
         * Public and with no setter, these are set directly on the Builder and only reach
         * InReadContainer.
         */
        public ViewGroup secondaryGroup;
        public ViewGroup tertiaryGroup;
        // Listener
        private PublisherListener listener;

        /**
         * Keeps the application context and starts from a default configuration, so build() works
         * without setConfiguration.
         */
        public Builder(Context context, String placementId) {
            this.context = context.getApplicationContext();
            this.placementId = placementId;
            this.configuration = new MelsadexConfiguration();
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setContainerType(ContainerType type) {
            this.containerType = type;
            return this;
        }

        /**
         * A null here is replaced with a new default configuration in build().
         */
        public Builder setConfiguration(MelsadexConfiguration melsadexConfiguration) {
            configuration = melsadexConfiguration;
            return this;
        }

        /**
         * Construction can throw. A missing view or type gives NullPointerException, and an
         * inReadTop host that is not a MelsadexVideoView gives IllegalArgumentException. A custom
         * view that is not a ResizableAdView gives ClassCastException.
         */
        public NativeVideoAdPublisher build() {
            if (configuration == null) {
                configuration = new MelsadexConfiguration();
            }
            NativeVideoAdPublisher publisher = new NativeVideoAdPublisher(
                    context,
                    container,
                    placementId,
                    containerType,
                    listener,
                    configuration,
                    webViewClient,
                    secondaryGroup,
                    tertiaryGroup);
            return publisher;
        }
    }

    /**
     * super runs first, and on an unsupported device both constructors return early. No container
     * is built, so the base class's load and reset do nothing.
     */
    private NativeVideoAdPublisher(Context context, ViewGroup container, String placementId,
                                   ContainerType containerType, PublisherListener listener,
                                   MelsadexConfiguration configuration, final WebViewClient webViewClient,
                                   ViewGroup secondaryGroup, ViewGroup tertiaryGroup) {
        super(context, placementId, listener, configuration);
        this.supportsFullscreen = true;
        this.containerType = containerType;

        if (!DeviceSupport.isSupported()) {
            return;
        }

        cleanPending = false;

        // Only custom may go without a host view. A null containerType with a null view also fails
        // here.
        if (container == null && this.containerType != ContainerType.custom) {
            throw new NullPointerException("Given view/FrameLayout is null");
        }

        // A null containerType with a non-null view throws NullPointerException from the switch
        // itself, not from the default branch.
        switch (containerType) {
            case inRead:
                Logger.info(TAG, "New inReadAdContainer");
                // List hosts get a ListContainer; any other ViewGroup gets an InReadContainer with
                // the WebViewClient and the two extra groups.
                if (container instanceof ListView || container instanceof RecyclerView) {
                    adContainer = new ListContainer(this.context, this, container, this.configuration);
                } else {
                    adContainer = new InReadContainer(this.context, this, container, this.configuration, webViewClient,
                    secondaryGroup, tertiaryGroup);
                }
                break;
            case inReadTop:
                // inReadTop never supports fullscreen, and it needs a MelsadexVideoView host.
                supportsFullscreen = false;
                Logger.info(TAG, "New InReadTopAdContainer");
                if (container instanceof MelsadexVideoView) {
                    adContainer = new ReadTopAdContainer(this.context, this, ((MelsadexVideoView) container),
                    this.configuration);
                } else {
                    throw new IllegalArgumentException("Unable to use inReadTop Sticky" +
                            " with this view class. Try using " + "tv.melsadex.sdk.publisher.LiteAdContentVideoView");
                }
                break;
             case custom:
                 Logger.info(TAG, "New SimpleAdContainer");
                 adContainer = new SimpleAdContainer(this.context, this, this.configuration);
                 // The optional view is cast to ResizableAdView.
                 if (container != null) {
                     ((SimpleAdContainer) adContainer).setView((ResizableAdView) container);
                 }
                break;
            default:
                throw new NullPointerException("Null NativeVideo container type.");
        }

        // Logs the container's type name for this placement.
        if (adContainer != null) {
            EventTracker.init(this.context)
                    .logEvent("init", true, "pid", this.placementId,
                            "container2", adContainer.getTypeName());
        }
    }

    /**
     * Use this method to resume the session when the video is paused.
     */
    @Override
    public void resumeAd() {
        super.resumeAd();
        // Content resumes even without a container, unlike the base step, which needs both.
        if (adContent != null) {
            adContent.onResume();
        }
    }

    /**
     * Use this method to pause the video when you want to stop playing it.
     */
    @Override
    public void pauseAd() {
        super.pauseAd();
        // Content pauses even without a container, unlike the base step.
        if (adContent != null) {
            adContent.onPause();
        }
    }

    /**
     * Call this method to free ressources and listeners when you no longer need the adPublisher.
     */
    @Override
    public void clean() {
        if (!DeviceSupport.isSupported()) {
            return;
        }

        // cleanPending is reset before the base teardown.
        cleanPending = false;
        super.clean();
    }

    @Override
    protected AdContent createAdContent(final Context context, final MelsadexConfiguration configuration,
                                        final AdContentType adContentType) {
        // VAST payloads get DisplayAdContent with this publisher as its callbacks. Any other type
        // gets WebViewAdContent, which reports to this publisher both as video control
        // (AdContainerListener) and as content listener.
        if (adContentType instanceof AdPayloadVast) {
             AdContent displayContent = new DisplayAdContent(context, configuration);
             displayContent.setCallbacks(this);
             return displayContent;
        } else {
            WebViewAdContent webViewContent = new WebViewAdContent(context, configuration);
            webViewContent.setVideoControl((AdContainerListener) this);
            webViewContent.setCallbacks((AdContentListener) this);
            return webViewContent;
        }
    }
}
