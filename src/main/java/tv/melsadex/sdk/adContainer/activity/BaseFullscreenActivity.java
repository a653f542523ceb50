/*
 * Hosts a video ad in fullscreen: onCreate looks up the VideoAdContent whose id is in the intent,
 * lets the subclass read the intent and pick a window mode, then applies that mode in two passes
 * around super.onCreate. Subclasses supply the content view, adView and videoPlayer, and then call
 * setupControls. The activity listens to both the content and the player. It pauses and resumes
 * playback with the lifecycle, and on destroy it detaches itself and hands the ad back through
 * restoreAd. A player error or a "collapse" state ends the activity.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.AdContentActionListener;
import tv.melsadex.sdk.adContent.AdContentRegistry;
import tv.melsadex.sdk.adContent.container.VideoAdContent;
import tv.melsadex.sdk.adContent.video.ui.player.AdPlayer;
import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;
import tv.melsadex.sdk.adContent.views.AbstractAdContentView;
import tv.melsadex.sdk.adContent.views.componentView.SoundButtonView;
import tv.melsadex.utils.ResourceUtils;
import adserver.log.Logger;

/**
 * Fullscreen base activity
 */
public abstract class BaseFullscreenActivity extends Activity implements AdContentActionListener, VideoPlayerListener {

    /**
     * FULL writes systemUiFlags to the decor view after creation (API 16+). STATUS_ONLY requests
     * no title before creation and sets FLAG_FULLSCREEN after (API 11+). NONE changes nothing in
     * either pass.
     */
    protected enum WindowMode {
        FULL, STATUS_ONLY, NONE
    }

    public static final String TAG = "d";

    protected VideoAdContent adContent;
    protected AdPlayer videoPlayer;
    protected AbstractAdContentView adView;
    protected WindowMode windowMode;
    /**
     * Written to the decor view in FULL mode and again on every onResume from API 16. It stays 0
     * unless configureSystemUi assigns it.
     */
    protected int systemUiFlags;

    /**
     * Called from onCreate only when content was found, and before configureSystemUi, so extras
     * read here can decide the window mode.
     */
    protected abstract void handleIntent(Intent extra);

    /**
     * Must assign windowMode: applyWindowMode calls this only while windowMode is null and
     * switches on it right after, so a null left here throws NullPointerException.
     */
    protected abstract void configureSystemUi();


    /**
     * Runs twice. With true it runs before super.onCreate, because window features must be
     * requested before any content is added. With false it runs afterwards, to set flags on the
     * created window.
     */
    private void applyWindowMode(boolean onCreate) {
        if (windowMode == null) {
            configureSystemUi();
        }
        if (onCreate) {
            switch (windowMode) {
                case STATUS_ONLY:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    }
                    break;
                case FULL:
                default:
                    break;
            }
        } else {
            switch (windowMode) {
                case FULL:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
                    }
                    break;
                case STATUS_ONLY:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the content view's own close and sound buttons and shows the fullscreen variants found
     * by resource name. If a variant is missing from the layout, that control is simply not shown.
     * The sound button starts at progress 0 and takes its muted state from adContent.
     */
    protected void setupControls() {
        adView.getCloseButton().setVisibility(View.GONE);
        ImageButton closeButton = (ImageButton) adView.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_close_button_fullScreen"));
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new FinishClickListener(this));
        }

        adView.getSoundButton().setVisibility(View.GONE);
        SoundButtonView soundButton = (SoundButtonView) adView.findViewById(ResourceUtils.getResourceId(this, "id", "melsadex_sound_button_fullScreen"));
        if (soundButton != null) {
            soundButton.setVisibility(View.VISIBLE);
            soundButton.updateProgress(0L);

            if (adContent.isMuted()) {
                soundButton.setMuted(true);
            } else {
                soundButton.setMuted(false);
            }

            soundButton.setOnClickListener(new SoundToggleListener(this, soundButton));
        }
    }

    /**
     * Stops player callbacks before finishing, so the closing activity receives no further player
     * events.
     */
    @Override
    public void onCollapsed() {
        videoPlayer.removeListener(this);
        this.finish();
    }

    @Override
    public void onClosed() {
        // Calls setupControls again so the inline buttons are hidden and the fullscreen ones are
        // wired once more.
        setupControls();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent extra = getIntent();
        // A missing extra gives id 0, which is looked up like any other id.
        Integer adContentId = extra.getIntExtra("adcontent_id", 0);
        AdContent content = AdContentRegistry.getInstance().getAdContent(adContentId);

        // Content that is not a VideoAdContent leaves adContent null and is handled the same as
        // missing content.
        if (content instanceof VideoAdContent) {
            this.adContent = (VideoAdContent) content;
        }

        if (this.adContent == null) {
            NullPointerException e = new NullPointerException("Unable to get AdContent from Registry : null AdContent #" + Integer.toString(adContentId));
            e.printStackTrace();
            // super.onCreate is still required by Android even though the activity finishes at
            // once.
            super.onCreate(savedInstanceState);
            this.finish();
        } else {
            // Must precede applyWindowMode, whose configureSystemUi call may depend on values read
            // from the intent here.
            this.handleIntent(extra);

            applyWindowMode(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Like the window mode, the overlay feature must be requested before
                // super.onCreate.
                getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
                if (getActionBar() != null) {
                    this.getActionBar().hide();
                }
            }

            super.onCreate(savedInstanceState);

            applyWindowMode(false);
        }
    }

    @Override
    public void onDestroy() {
        // The content's listener is cleared before stopPlayer, so this activity is no longer
        // registered when the player stops. restoreAd runs last, after the view has been released.
        if (this.adContent != null) {
            this.adContent.setActionListener((AdContentActionListener) null);
            this.adContent.stopPlayer();
        }

        if (this.videoPlayer != null) {
            this.videoPlayer.removeListener(this);
        }

        if (this.adView != null) {
            this.adView.release();
        }

        if (this.adContent != null) {
            this.adContent.restoreAd();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses only while playing, so an already paused ad gets no extra request.
        if (this.adContent != null && this.adContent.isPlaying()) {
            this.adContent.requestPause();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        if(this.adContent != null) {
            // Notified before super.onPostCreate, once onCreate has completed.
            this.adContent.onVideoStarted();
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the flags on every resume, because Android clears some of them, for example
        // when the user touches the screen in hide-navigation mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        }

        // Restarts playback on return unless it is already running.
        if (this.adContent != null && !this.adContent.isPlaying()) {
            this.adContent.requestResume(true);
        }

    }

    @Override
    public void onAdClick() {
        /* Not used */
    }

    @Override
    public void onAdError() {
        /* Not used */
    }

    @Override
    public void onAdLoaded() {
        /* Not used */
    }

    @Override
    public void onAdStart() {
        /* Not used */
    }

    @Override
    public void onAdStop() {
        /* Not used */
    }

    @Override
    public void onPlayerError(Exception e) {
        // Any player exception ends the fullscreen session after it is logged.
        Logger.reportError(TAG, "Fullscreen activity finished: unable to play video, player issue: " + e.getMessage());
        this.finish();
    }

    @Override
    public void onVideoStart() {
        /* Not used */
    }

    @Override
    public void onVideoPause() {
        /* Not used */
    }

    @Override
    public void onVideoResume() {
        /* Not used */
    }

    @Override
    public void onVideoComplete() {
        /* Not used */
    }

    @Override
    public void onVideoSkip() {
        // Not Used
    }


    @Override
    public void onStateChanged(String status) {
        Logger.debug(TAG, "doOnEnd : " + status);

        // Only the exact status "collapse" finishes the activity; every other status is just
        // logged.
        if (status.equals("collapse")) {
            this.finish();
        }
    }

    @Override
    public void onMuteChanged(boolean muted) {

    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight, float fullscreenRatio) {

    }

    @Override
    public void onPlaybackTime(long currentPosition) {

    }
}
