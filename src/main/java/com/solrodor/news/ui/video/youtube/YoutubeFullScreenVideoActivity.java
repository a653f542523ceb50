/*
 * Shows a YouTube video full screen. onCreate reads the id and article extras, builds one
 * analytics key and adds a YouTube player fragment whose initialization calls back into this
 * activity. On success the player switches to full screen and loads the video unless it was
 * restored. Its state callbacks then report load, ad start, video start and completion to the
 * share sink. The screen finishes when the video ends, when full screen is left, and on any
 * initialization or playback error, which is logged, reported and shown as a toast.
 */
package com.solrodor.news.ui.video.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.solrodor.library.ObjectGraph;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.analytics.VideoEvent;
import com.walesonline.R;

import timber.log.Timber;

/**
 * Plays the intent's YouTube video full screen in the YouTube player fragment; the screen closes
 * when the video ends, full screen is left or the player fails.
 */
public class YoutubeFullScreenVideoActivity extends Activity implements YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.OnFullscreenListener {

    private YouTubePlayerFragment playerFragment;
    private SessionComponent.TaskActions.ShareSink videoTracker;
    private VideoEvent analyticsKey;
    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_full_screen_video);
        Bundle extras = getIntent().getExtras();
        videoId = extras == null ? null : extras.getString(YoutubeIntentBuilder.EXTRA_VIDEO_ID);
        // Without an id the screen closes at once, before the analytics key, tracker or player
        // exist.
        if (videoId == null) {
            finish();
            return;
        }
        int orderInParent = extras.getInt(YoutubeIntentBuilder.EXTRA_ORDER_IN_PARENT);
        analyticsKey = new VideoEvent(extras.getString(YoutubeIntentBuilder.EXTRA_ARTICLE_SHORT_ID),
                extras.getString(YoutubeIntentBuilder.EXTRA_SHARE_TEXT), extras.getString(YoutubeIntentBuilder.EXTRA_TITLE),
                videoId, orderInParent, null, null, null, null,
                extras.getString(YoutubeIntentBuilder.EXTRA_CONTAINER_NAME), orderInParent, "youtube", "youtube");
        videoTracker = new ObjectGraph().get(SessionComponent.class).getAnalyticsHelper().getShareSink();

        playerFragment = YouTubePlayerFragment.newInstance();
        getFragmentManager().beginTransaction().add(R.id.youtube_player_view_container, playerFragment).commit();
        // Initialization is asynchronous. The result arrives in onInitializationSuccess or
        // onInitializationFailure.
        playerFragment.initialize(getString(R.string.youtube_dev_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStateChangeListener(this);
        player.setOnFullscreenListener(this);
        player.setFullscreen(true);
        // A restored player already holds its video, so it is not loaded again.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Initialization failure shares the error path of playback errors, using the result's enum
        // name as the message.
        onError(result.name());
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String loadedVideoId) {
        videoTracker.videoLoad(analyticsKey);
    }

    @Override
    public void onAdStarted() {
        videoTracker.videoAdStart(analyticsKey);
    }

    @Override
    public void onVideoStarted() {
        videoTracker.videoStart(analyticsKey);
    }

    @Override
    public void onVideoEnded() {
        videoTracker.videoCompleted(analyticsKey);
        finish();
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        onError(reason.name());
    }

    private void onError(String message) {
        Timber.e("YouTube player: %s", message);
        videoTracker.videoError(analyticsKey, message);
        Toast.makeText(this, "Sorry, could not load this video.", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        if (!fullscreen) {
            // Leaving full screen closes the activity instead of leaving an inline player behind.
            finish();
        }
    }
}
