/*
 * Drives the full-screen Brightcove player for its activity. initialize reads the extras, builds
 * one analytics key and attaches listeners to the player's event emitter. It then either plays the
 * passed video at once or asks the catalog to find it, handing the result to VideoLoadListener.
 * playVideo waits until the view is laid out, then requests the pre-roll and starts playback. Each
 * listener is given this helper, and release comes last: it removes the emitter's listeners and
 * reports completion only when playbackCompleted is set.
 */
package com.solrodor.news.ui.video.brightcove;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.news.ads.vast.VastParams;
import com.solrodor.news.ads.vast.VastUrlBuilder;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.analytics.VideoEvent;
import com.solrodor.news.utils.AdvertisingIdHelper;
import com.walesonline.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Runs the full-screen Brightcove player of BrightcoveFullScreenVideoActivity: reads the intent's
 * video or video id, finds the video in the catalog, joins the player's events to the loading
 * overlay, the system bars, the back press and the video analytics, and reports the end of playback
 * when the screen is released.
 */
class BrightcovePlayerHelper {
    final BrightcoveFullScreenVideoActivity activity;
    final SessionComponent sessionComponent;
    /**
     * Built once in initialize and passed to every analytics call. It stays null when initialize
     * closes the screen early.
     */
    VideoEvent analyticsKey;
    BrightcoveMediaController controls;
    /**
     * release reports completion only while this is true and then clears it, so a repeated release
     * reports once.
     */
    boolean playbackCompleted;
    private EventEmitter eventEmitter;
    private Bundle extras;
    /**
     * Holds the ad component once it is created. requestPreRoll returns early when this is set, so
     * a second playVideo asks for no second ad.
     */
    private GoogleIMAComponent preRoll;

    BrightcovePlayerHelper(BrightcoveFullScreenVideoActivity activity) {
        this.activity = activity;
        this.sessionComponent = new ObjectGraph().get(SessionComponent.class);
    }

    void initialize(Bundle extras) {
        this.extras = extras;
        // With null extras both lookups give null, so the check below logs and finishes the
        // screen.
        Video video = extras == null ? null : (Video) extras.getSerializable(BrightcoveIntentBuilder.EXTRA_VIDEO);
        String videoId = extras == null ? null : extras.getString(BrightcoveIntentBuilder.EXTRA_VIDEO_ID);
        // Needs either the video or the id. With neither, the screen closes before anything
        // touches the player.
        if (video == null && videoId == null) {
            Timber.e(new MissingBrightcoveExtrasException());
            activity.finish();
            return;
        }
        String containerName = extras.getString(BrightcoveIntentBuilder.EXTRA_CONTAINER_NAME);
        String articleShortId = extras.getString(BrightcoveIntentBuilder.EXTRA_ARTICLE_SHORT_ID);
        int orderInParent = extras.getInt(BrightcoveIntentBuilder.EXTRA_ORDER_IN_PARENT);
        // A passed video takes precedence over EXTRA_VIDEO_ID, and its own id is used for
        // analytics. An id extra that is present but empty also closes the screen, logging the
        // container, article and position.
        if (video != null) {
            videoId = video.getId();
        } else if (TextUtils.isEmpty(videoId)) {
            Timber.e(new MissingBrightcoveVideoIdException(containerName, articleShortId, orderInParent));
            activity.finish();
            return;
        }
        // orderInParent fills two positions of the event. The ad id is an empty string when its
        // extra is missing.
        analyticsKey = new VideoEvent(articleShortId, extras.getString(BrightcoveIntentBuilder.EXTRA_SHARE_TEXT),
                extras.getString(BrightcoveIntentBuilder.EXTRA_TITLE), videoId, orderInParent, null, null, null,
                null, containerName, orderInParent, extras.getString(BrightcoveIntentBuilder.EXTRA_VIDEO_AD_ID, ""),
                "brightcove");

        BaseVideoView videoView = activity.getBrightcoveVideoView();
        eventEmitter = videoView.getEventEmitter();
        controls = videoView.getBrightcoveMediaController();
        String accountId = activity.getString(R.string.brightcove_account_id);
        SessionComponent.TaskActions.ShareSink videoTracker = sessionComponent.getAnalyticsHelper().getShareSink();
        // The share sink is pointed at the player's analytics, with the app name and account id,
        // before any video event is sent.
        videoTracker.configure(videoView.getAnalytics(), activity.getString(R.string.app_name), accountId);
        // Listeners are attached before the video is played or looked up, so both paths have their
        // first events caught.
        addListeners();
        activity.getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));

        // Initiated is reported here, while the load is reported later in playVideo, once the view
        // is laid out.
        videoTracker.videoInitiated(analyticsKey);
        activity.showLoading();
        if (video != null) {
            playVideo(video, 0);
        } else {
            Catalog catalog = new Catalog(eventEmitter, accountId, activity.getString(R.string.brightcove_policy_key));
            catalog.findVideoByID(videoId, new HashMap<>(), new VideoLoadListener(this));
        }
    }

    private void addListeners() {
        AnalyticsEventListener analytics = new AnalyticsEventListener(this);
        // didPlay and adStarted are registered with both the analytics listener and the playback
        // listener.
        for (String type : new String[]{"didPlay", "completed", "adStarted", "adCompleted", "adError", "cuePoint"}) {
            eventEmitter.on(type, analytics);
        }
        PlaybackEventListener playback = new PlaybackEventListener(this);
        for (String type : new String[]{"seekTo", "didPlay", "adStarted", "adResumed", "caption", "didSeekTo"}) {
            eventEmitter.on(type, playback);
        }
        MediaControlsListener mediaControls = new MediaControlsListener(this);
        eventEmitter.on("didShowMediaControls", mediaControls);
        eventEmitter.on("didHideMediaControls", mediaControls);
        eventEmitter.on("didExitFullScreen", new BackPressListener(this));
    }

    void playVideo(Video video, int currentTime) {
        // When the view is not laid out yet, the call defers itself to the view's next pre-draw
        // with the same arguments and returns. The retry then runs the check again.
        if (!ViewCompat.isLaidOut(activity.getBrightcoveVideoView())) {
            // The pre-roll's address carries the player's size, which the view has once laid out.
            OneShotPreDrawListener.add(activity.getBrightcoveVideoView(), () -> playVideo(video, currentTime));
            return;
        }
        // The load is reported only after layout, so a deferred call reports it once.
        sessionComponent.getAnalyticsHelper().getShareSink().videoLoad(analyticsKey);
        requestPreRoll(video);
        activity.playVideo(video, currentTime);
        activity.hideSystemUi();
    }

    /**
     * Where the remote flag is on and the topic has a video ad unit, hands the video's pre-roll
     * address to the player's ad plug-in, which plays the ad before the video.
     */
    private void requestPreRoll(Video video) {
        ObjectGraph graph = new ObjectGraph();
        String adUnit = extras.getString(BrightcoveIntentBuilder.EXTRA_VIDEO_AD_ID, "");
        // Skips when an ad component already exists, when the ad unit is empty or absent, or when
        // the remote flag is off. The flag is read only if the first two checks pass.
        if (preRoll != null || TextUtils.isEmpty(adUnit)
                || !graph.get(RemoteConfig.class).getBoolean(RemoteConfig.FEATURE_PRE_ROLL_VIDEO)) {
            return;
        }
        FlavorConfig flavor = graph.get(FlavorConfig.class);
        BaseVideoView videoView = activity.getBrightcoveVideoView();
        VastParams params = new VastParams()
                .setAdUnit(adUnit)
                .setVideoId(video.getId())
                .setSafetyMeta(BrightcoveVideo.fromVideo(video))
                .setObjectId(extras.getString(BrightcoveIntentBuilder.EXTRA_ARTICLE_SHORT_ID))
                .setSection(String.valueOf(extras.getString(BrightcoveIntentBuilder.EXTRA_CONTAINER_NAME, "")))
                .setPageUrl(String.valueOf(extras.getString(BrightcoveIntentBuilder.EXTRA_SHARE_URL, "")))
                .setDeviceId(graph.get(AdvertisingIdHelper.class).getIdSubject().getValue())
                .setAppName(activity.getString(R.string.app_name))
                .setAppVersion(flavor.getBuildName())
                .setBundleId(flavor.getPackageName())
                .setPublisherId(flavor.getPublisherName())
                .setUsername("")
                .setPlayerSize(videoView.getWidth(), videoView.getHeight());
        preRoll = new GoogleIMAComponent(videoView, eventEmitter);
        // All the URLs built from params are handed to the component in one request.
        preRoll.requestAds(VastUrlBuilder.buildUrls(params));
    }

    /**
     * The share of the video, in percent, that a cue point event marks.
     */
    int toCuePoint(Event event) {
        // Example: position 30000 of duration 120000 gives 30000 * 100 / 120000 = 25, and integer
        // division turns 59999 into 49. A missing or zero duration gives 0 instead of dividing by
        // zero. The position times 100 must fit in an int.
        int duration = event.getIntegerProperty("duration");
        return duration <= 0 ? 0 : event.getIntegerProperty("position") * 100 / duration;
    }

    void handleCuePoint(int percentage) {
        sessionComponent.getAnalyticsHelper().getShareSink().videoPercent(analyticsKey, percentage);
    }

    void release() {
        // Completion is reported once per completed playback, then the flag is cleared.
        if (playbackCompleted) {
            sessionComponent.getAnalyticsHelper().getShareSink().videoCompleted(analyticsKey);
            playbackCompleted = false;
        }
        // The emitter is null when initialize closed the screen early, so release can still be
        // called then.
        if (eventEmitter != null) {
            eventEmitter.off();
        }
    }
}
