/*
 * Runs one video ad. It builds a player when ad data loads, sends every clickable part of the view
 * to one click handler, and turns player callbacks into container calls, publisher callbacks and
 * tracking events. setAdData builds the event dispatcher. onAdLoaded then picks a VPAID web view
 * or a factory player and preloads it, and setView attaches that player to the view; each of these
 * two attaches when the other side already exists. Playback, mute and end-screen choices go
 * through the behaviour controller, while the isFinished, isFullscreen, skipRequested and
 * isCountdownPending flags gate the public request methods. release drops the timer, player,
 * bitmaps and listeners and sets counters and flags back to their start values.
 */
package tv.melsadex.sdk.adContent.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.ad.AdContentType;
import adserver.ad.VastAdContentData;
import adserver.log.Logger;
import app.image.blur.StackBlur;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.countdown.CountdownListener;
import tv.melsadex.sdk.adContent.countdown.CountdownManager;
import tv.melsadex.sdk.adContent.display.bitmap.BitmapLoader;
import tv.melsadex.sdk.adContent.video.ui.player.AdPlayer;
import tv.melsadex.sdk.adContent.video.ui.player.AdPlayerFactory;
import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;
import tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer.VPAIDException;
import tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer.VpaidWebView;
import tv.melsadex.sdk.adContent.views.AbstractAdContentView;
import tv.melsadex.sdk.adContent.views.componentView.EndScreenView;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.ResourceUtils;

/**
 * Serves as its own click listener, bitmap callback, player listener and end-screen listener, so
 * all these callbacks share the fields below without extra wiring.
 */
public class VideoAdContent extends AdContent implements
        View.OnClickListener,
        BitmapLoader.BitmapCallback,
        VideoPlayerListener,
        EndScreenView.EndScreenListener {
    private static final String TAG = "VideoAdContent";

    /**
     * setAdData sets this from the same object as adData, cast to its VAST type, and it feeds the
     * event dispatcher.
     */
    protected VastAdContentData vastCreative;
    /**
     * Set only through setVideoControl and set to null by release.
     */
    protected AdContainerListener videoControl;
    /**
     * Built in setAdData. Every tracking call goes through it, so setAdData has to run before any
     * method that sends a notification.
     */
    protected AdEventDispatcher tracker;
    /**
     * Holds either a VpaidWebView or a player from AdPlayerFactory, chosen in onAdLoaded. It is
     * null before a load, after release, or when creation fails.
     */
    protected AdPlayer videoPlayer;
    /**
     * Logo image delivered by setBrandLogo; release recycles it and sets it to null.
     */
    Bitmap brandLogoBitmap;
    /**
     * End-screen countdown, created in showEndScreen only when the end screen auto-closes. It is
     * separate from the inherited countDown used by attachCountDown and startCountDown.
     */
    protected CountdownManager countDownTimer;
    /**
     * Becomes true in onAdResumed and false in restoreAd; isSkippable returns exactly this flag.
     */
    protected boolean isFullscreen = false;
    /**
     * Whole seconds of playback last seen by onProgressUpdated; onAdEnded uses it to report a
     * percentage.
     */
    protected int playedSeconds;
    /**
     * progressCounter and playbackTime are only set back to 0, by replay and release.
     */
    protected int progressCounter;
    protected long playbackTime;
    /**
     * requestResume compares this with PlaybackControl.EXTERNAL; when they match, only a forced
     * resume gets through.
     */
    protected AdContent.PlaybackControl playbackControl;
    /**
     * release replaces this with a new listener, so a later end-screen countdown does not get the
     * old one.
     */
    protected CountdownListener timerListener = new ContainerCountdownListener(this);
    /**
     * Holds viewability, click and mute requests and applies the ad's behaviour settings. Many
     * actions here go through it instead of acting on the player directly.
     */
    protected AdBehaviorController stateTracker = new AdBehaviorController(this);

    /**
     * resetFlags clears isPaused and isStopped, and requestResume reads them. onVideoFinished sets
     * isFinished, which makes play, requestPause and requestResume return early.
     */
    private boolean isPaused;
    private boolean isStopped;
    private boolean isFinished;
    /**
     * checkCountdown sets this when the sound should start after a countdown. onProgressUpdated
     * unmutes once the threshold passes, and a user click on the sound button clears it.
     */
    private boolean isCountdownPending = false;
    /**
     * Records a mute made by the user while in fullscreen. restoreAd compares it with the player's
     * mute state to pick a tracking event.
     */
    private boolean isUserMuted = false;
    protected Handler mainHandler;
    /**
     * Blurred copy of a captured frame. BlurTask fills it, and showEndScreen puts it behind an end
     * screen that does not auto-close.
     */
    private Bitmap blurredFrame;

    /**
     * Instantiates a new Video ad content.
     */
    public VideoAdContent(Context applicationContext, MelsadexConfiguration config) {
        super(applicationContext, config);

        // The handler is bound to the context's main looper, so the logo runnables posted to it
        // run on the UI thread.
        mainHandler = new Handler(applicationContext.getMainLooper());
    }

    /**
     * register a TextView so that countdown can be updated
     */
    @Override
    public void attachCountDown(TextView countDownText, CountdownListener countdownListener) {
        // Registration needs the view, its close button and the inherited countdown. If any of
        // them is missing, only a debug line is logged.
        if (contentView != null && contentView.getCloseButton() != null && countDown != null) {
            countDown.attachTextView(countDownText, countdownListener);
        } else {
            Logger.debug(TAG, "Unable to register TextView, null mAdContentVideoViews");
        }
    }

    @Override
    public boolean isSkippable() {
        // Skippable here means the ad is in fullscreen, which onAdResumed turns on.
        return isFullscreen;
    }

    @Override
    public void requestSkip() {
        super.requestSkip();
        // Later callbacks read skipRequested: restoreAd, onNativeTouch, onVideoResumed and
        // onAdInterrupted all behave differently after a skip.
        skipRequested = true;
        if (callbacks != null) {
            callbacks.onAdClicked();
        }
        if (contentView != null) {
            contentView.hideControls();
        }
        tracker.notifyClose(context);
        if (actionListener != null) {
            actionListener.onCollapsed();
        }
        // Outside fullscreen the ad closes right here. In fullscreen the close waits for
        // restoreAd, which checks skipRequested and then calls onAdClosed and release.
        if (!isSkippable()) {
            videoControl.onReady();
            pauseVideo();
            videoControl.onPause();
            if (callbacks != null) {
                callbacks.onAdClosed();
            }
            stateTracker.reset();
        }
    }

    @Override
    public void onCountDownStarted() {
        super.onCountDownStarted();

        // The logo animates while the countdown runs. When the countdown ends, onCountDownEnded
        // stops the animation and sets the static logo bitmap.
        if (contentView != null && contentView.getBrandLogo() != null) {
            contentView.getBrandLogo().setAnimating(true);
        }
    }

    @Override
    public void onCountDownEnded() {
        super.onCountDownEnded();

        if (contentView != null) {
            contentView.showControls();
            if (contentView.getBrandLogo() != null) {
                contentView.getBrandLogo().setAnimating(false);
                contentView.getBrandLogo().setLogoBitmap(brandLogoBitmap, true);
            }
        }
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();

        if (contentView != null && contentView.getBrandLogo() != null) {
            contentView.getBrandLogo().setAnimating(true);
        }
    }

    @Override
    public void onAdEnded() {
        // With no player, or with a stopped one, progress is reported as 0 percent.
        if (videoPlayer == null || videoPlayer.isStopped()) {
            callbacks.onProgress(0);
        } else {
            // Duration comes in milliseconds. For example, 30500 ms gives 30 s, and 15 played
            // seconds then gives 15 * 100 / 30 = 50 percent. Any duration under one second is
            // treated as 1 so the division never uses zero.
            int seconds = (int) videoPlayer.getDuration() / 1000;
            int duration = seconds <= 0 ? 1 : seconds;
            callbacks.onProgress(playedSeconds * 100 / duration);
        }
        // Drop brand logo light animation
        if (contentView != null && contentView.getBrandLogo() != null) {
            contentView.getBrandLogo().setAnimating(false);
        }
        // release sets callbacks and the player to null, so progress has to be reported before it
        // runs.
        release();
        // This is cleared after release so that replay, which returns early while closeRequested
        // is set, can run again.
        closeRequested = false;
    }

    @Override
    public void onAdResumed() {
        super.onAdResumed();
        // Entering fullscreen makes the ad skippable from here on, and changes how mute, close and
        // touch behave.
        videoControl.onFullscreen();
        isFullscreen = true;
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    public boolean isMuted() {
        if (videoPlayer != null) {
            return videoPlayer.isMuted();
        }
        Logger.info(TAG, "#" + adContentId + " Null nativeVideoPlayer");
        return false;
    }

    public void play() {
        // Does nothing once the video has finished or before a player exists; replay clears
        // isFinished before it plays again.
        if (isFinished || videoPlayer == null) {
            return;
        }
        videoControl.onReplay();
        videoPlayer.start();
        if (contentView != null && contentView.getSoundButton() != null) {
            // Starts the sound button's level meter in step with playback; pauseVideo stops it.
            contentView.getSoundButton().setVumeterPlayback(true);
        }
    }

    /**
     * The host paused the ad (the publisher's pauseAd): the video stops where it is. Its resumeAd
     * has the container send the viewability again, which plays it on.
     */
    @Override
    public void onPause() {
        pauseVideo();
    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
        if (contentView != null && contentView.getSoundButton() != null) {
            contentView.getSoundButton().setVumeterPlayback(false);
        }
    }

    public void showEndScreen() {
        // A visible end screen makes this call do nothing, so the end screen, its countdown and
        // the player pause are set up only once per display.
        if (contentView != null && !contentView.isEndScreenVisible()) {
            // Show the blurred frame behind an end screen that does not close by itself
            if (blurredFrame != null && !contentView.getEndScreen().isAutoclose() && contentView.getEndScreen().getCountDown() > 0) {
                contentView.getEndScreen().setBlurredBitmap(blurredFrame);
            }
            // A skippable (fullscreen) ad shows the end screen with 0, any other with
            // EndScreenState.DEFAULT.
            if (isSkippable()) {
                contentView.showEndScreen(0);
            } else {
                contentView.showEndScreen(EndScreenState.DEFAULT);
            }
            // A new countdown is built only when none exists or the last one has finished. A
            // running one is left alone.
            if (countDownTimer == null || countDownTimer.isFinished()) {
                if (contentView.getEndScreen().isAutoclose()) {
                    contentView.getEndScreen().getDonutProgress().setVisibility(View.VISIBLE);
                    countDownTimer = new CountdownManager(contentView.getEndScreen().getCountDown(), contentView.getEndScreen().getDonutProgress(), timerListener);
                    // If the ad is in background.
                    if (stateTracker != null && !stateTracker.isViewable()) {
                        // Calling onFinished right away skips the wait while the ad is not
                        // viewable. setFullscreen restarts this countdown later while the end
                        // screen is visible.
                        countDownTimer.onFinished();
                    }
                } else {
                    contentView.getEndScreen().getDonutProgress().setVisibility(View.INVISIBLE);
                }
            }
            if (videoPlayer != null) {
                videoPlayer.saveState();
                videoPlayer.pause();
            }
        }
    }

    protected void replay() {
        // Does nothing without a view or a player, or after a close request; onAdEnded clears
        // closeRequested.
        if (contentView == null || videoPlayer == null || closeRequested) {
            return;
        }
        // The controller hides the end screen and forgets the earlier click. That lets
        // onPlaybackStarted send start tracking and onPlay again for the new run.
        stateTracker.requestHideEndscreen();
        stateTracker.setUserClicked(false);
        contentView.onVisibilityChanged(true);

        contentView.applyAdPayload(adData);

        startCountDown();

        // The counters start over, so onProgressUpdated reports each second again from 0.
        playedSeconds = 0;
        progressCounter = 0;
        playbackTime = 0;

        // The old end-screen countdown is dropped, so the next showEndScreen builds a new one.
        if (countDownTimer != null) {
            countDownTimer.release();
            countDownTimer = null;
        }

        videoPlayer.restartAd();
        // Right after the restart, the sound button mirrors the player's mute state.
        contentView.getSoundButton().setMuted(videoPlayer.isMuted());
        isFinished = false;
        autoPlay = true;
        // In fullscreen this unmutes as a user action. Otherwise the ratio decides: 1.0 (at most
        // 1.01) shows the sound control, while 1.78 enters fullscreen through onAdResumed.
        // onNativeTouch makes the same choice for the fullscreen launch mode.
        if (isSkippable()) {
            requestUnmute(true);
        } else if (getVideoPlayer() != null && getVideoPlayer().getRatio() <= 1.01) {
            showSoundControl();
        } else {
            onAdResumed();
        }
        if (actionListener != null) {
            actionListener.onClosed();
        }
        tracker.notifyReset(context);
    }

    public void stopPlayer() {
        if (videoControl != null) {
            videoControl.onResume();
        }
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    public void restoreAd() {
        // Runs when the ad leaves fullscreen. It clears the fullscreen flag, reports the collapse,
        // tells the listener the sound state and finishes a pending skip.
        isFullscreen = false;
        tracker.notifyCollapse(context);

        if (videoControl != null) {
            if (skipRequested) {
                videoControl.onSoundStateChanged(true);
                videoControl.onReady();
            } else {
                videoControl.onSoundStateChanged(false);
            }
        }

        // Tracking follows how the player's mute differs from the user's. Muted but not by the
        // user sends notifyReady; unmuted after a user mute sends notifyResume; matching states
        // send nothing.
        if (isMuted() && !isUserMuted) {
            tracker.notifyReady(context);
        } else if (!isMuted() && isUserMuted) {
            tracker.notifyResume(context);
        }
        // If user clicked the Skip button its ad content closed after exiting fullscreen
        if (skipRequested) {
            videoControl.onPause();
            callbacks.onAdClosed();
            // release also sets countDownTimer to null, so after a skip the end-screen block below
            // is skipped.
            release();
        }

        // Reattach a cancelled end screen countdown, otherwise stop it
        if (contentView != null && contentView.getEndScreen() != null && countDownTimer != null && !countDownTimer.isFinished()) {
            if (countDownTimer.isCancelled()) {
                countDownTimer.attachProgress(contentView.getEndScreen().getDonutProgress(), countDownListener);
            } else {
                contentView.getEndScreen().hideDonut();
                countDownTimer.release();
            }
        }
    }

    protected void resetFlags() {
        // isUserMuted is not reset here; release clears it separately.
        isPaused = false;
        isStopped = false;
        isFinished = false;
    }

    public boolean isPlaying() {
        if (videoPlayer != null) {
            return videoPlayer.isPlaying();
        }
        Logger.info(TAG, "#" + adContentId + " Null nativeVideoPlayer");
        return false;
    }

    public AdPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void requestResume() {
        // Passes force as false, so while playback is under external control this call does not
        // play.
        requestResume(false);
    }

    public void requestPause() {
        // Ignored once the video has finished, so a finished ad is not paused again.
        if (isFinished) {
            return;
        }
        Logger.debug(TAG, "requestPause");
        pauseVideo();
        videoControl.onPause();
    }

    public void showSoundControl() {
        // Asks the controller for a user unmute, then shows the sound button with
        // setRevealed(false).
        stateTracker.requestUnMute(true);
        if (contentView != null && contentView.getSoundButton() != null) {
            contentView.getSoundButton().setVisibility(View.VISIBLE);
            contentView.getSoundButton().setRevealed(false);
        }
    }

    public void stopAd() {
        callbacks.onAdCompleted();
        if (contentView != null) {
            contentView.hideControls();
        }
    }

    protected final void checkCountdown() {
        // Skipped when there is no behaviour data or the player has stopped. Otherwise the
        // controller is configured and applied before the countdown flag is set, and
        // onProgressUpdated handles a sound start of type countdown later.
        if (adData == null || adData.getBehavior() == null || (videoPlayer != null && videoPlayer.isStopped())) {
            return;
        }
        stateTracker.configure();
        stateTracker.applyState();
        if (adData.getBehavior().getSoundStart().type.equals("countdown")) {
            isCountdownPending = true;
        }
    }

    public void collapse() {
        // Collapsing is the same as a close request.
        requestClose();
    }

    public void requestResume(boolean force) {
        // The checks run in this order: finished ad; missing countdown, which is started even if
        // the resume stops below; external control unless forced; finished player; autoPlay not
        // set; and last the paused or stopped flags. play runs only if every check passes.
        if (isFinished) {
            return;
        }
        Logger.debug(TAG, "requestResume");

        if (countDown == null) {
            startCountDown();
        }

        // Under external control, only requestResume(true) gets past this point.
        if (!force && playbackControl == PlaybackControl.EXTERNAL) {
            Logger.reportError(TAG, "Acme Ad is curently managed by the publisher until next external requestResume");
            return;
        }

        if (videoPlayer != null && videoPlayer.isFinished()) {
            return;
        }

        // autoPlay comes from the base class; when it is false, the container counts as not ready
        // and nothing plays.
        if (!autoPlay) {
            Logger.reportError(TAG, "Container not ready, unable to requestResume");
        } else if (!isPaused && !isStopped) {
            play();
        }
    }

    public void requestMute(boolean isUserAction) {
        if (getVideoPlayer() == null) {
            return;
        }

        // The player is muted only if it is not muted already, so tracking and videoControl.onSkip
        // fire once per change. The sound button is set to muted in either case.
        if (!getVideoPlayer().isMuted()) {
            Logger.info(TAG, "requestMute isUserAction:" + isUserAction);
            getVideoPlayer().mute();
            if (isUserAction) {
                tracker.notifyReady(context);
            }
            videoControl.onSkip();
        }
        // The user's mute is recorded only in fullscreen, where restoreAd later reads it.
        if (isSkippable()) {
            isUserMuted = true;
        }
        if (contentView != null && contentView.getSoundButton() != null) {
            contentView.getSoundButton().setMuted(true);
        }
    }

    public void requestUnmute(boolean isUserAction) {
        if (getVideoPlayer() == null) {
            return;
        }

        // Mirror of requestMute. It passes the ad's volume fade-in value to unMute, tracks
        // notifyResume for user actions and calls videoControl.onEnd, all only when the player was
        // muted.
        if (getVideoPlayer().isMuted()) {
            Logger.info(TAG, "requestUnmute isUserAction:" + isUserAction);
            getVideoPlayer().unMute(adData.getValues().getVolume().mFadeIn);
            if (isUserAction) {
                tracker.notifyResume(context);
            }
            videoControl.onEnd();
        }

        if (isSkippable()) {
            isUserMuted = false;
        }
        if (contentView != null && contentView.getSoundButton() != null) {
            contentView.getSoundButton().setMuted(false);
        }
    }

    public void setPlayButtonVisible(boolean isVisible) {
        if (contentView == null) {
            return;
        }

        if (isVisible) {
            contentView.getPlaybutton().setVisibility(View.VISIBLE);
        } else {
            contentView.getPlaybutton().setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored without a view or context. Ids are looked up by name with
        // ResourceUtils on each click and compared in order, so the first match wins.
        if (contentView == null || context == null) {
            return;
        }

        final int id = v.getId();
        if (id == ResourceUtils.getResourceId(context, "id", "melsadex_close_button")) {
            requestSkip();

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_sound_button") && contentView.getSoundButton() != null && contentView.getSoundButton().isDisabled()) {
            onNativeTouch(false);

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_sound_button")) {
            // A sound click switches mute through the controller and drops any pending countdown
            // unmute, so the user's choice is not overridden later.
            if (isMuted()) {
                stateTracker.requestUnMute(true);
                isCountdownPending = false;
            } else {
                stateTracker.requestMute(true);
                isCountdownPending = false;
            }

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_call_to_action_button")) {
            // An empty click URL leaves the click unhandled. Otherwise the URL opens with
            // shouldPause true, which also sends notifyPause.
            if (TextUtils.isEmpty(adData.getClickUrl())) {
                return;
            }
            openUrl(adData.getClickUrl(), false, true);

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_credits")) {
            // Credits open with shouldPause false, so no pause tracking is sent.
            openUrl(adData.getComponents().getCredits().getLink(), false, false);

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_end_screen_replay_btn")) {
            replay();

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_end_screen_call_btn")) {
            if (TextUtils.isEmpty(adData.getClickUrl())) {
                return;
            }
            openUrl(adData.getClickUrl(), false, true);

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_play_ad_button")) {
            // The play button hides itself, and the controller decides whether playback starts.
            v.setVisibility(View.GONE);
            stateTracker.requestPlay();

        } else if (id == ResourceUtils.getResourceId(context, "id", "melsadex_brand_logo_button") && !TextUtils.isEmpty(adData.getClickUrl())) {
            openUrl(adData.getClickUrl(), false, true);

        }
    }

    @Override
    public void release() {
        super.release();
        if (countDownTimer != null) {
            countDownTimer.release();
            countDownTimer = null;
        }
        // The timer listener is renewed and the other listeners are nulled after the timer is
        // released. Later callbacks must null-check videoControl and callbacks, and several here do not.
        timerListener = new ContainerCountdownListener(this);
        videoControl = null;
        callbacks = null;
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        if (brandLogoBitmap != null) {
            brandLogoBitmap.recycle();
            brandLogoBitmap = null;
        }
        if (blurredFrame != null && !blurredFrame.isRecycled()) {
            blurredFrame.recycle();
        }
        blurredFrame = null;

        // Counters, autoPlay and the mute and playback flags go back to their start values, so a
        // later load starts from a clean state.
        stateTracker.reset();
        playedSeconds = 0;
        playbackTime = 0;
        progressCounter = 0;
        autoPlay = true;
        isUserMuted = false;
        resetFlags();
    }


    @Override
    public void startCountDown() {
        // No countdown starts once the player has stopped; checkCountdown has the same guard.
        if (videoPlayer != null && videoPlayer.isStopped()) {
            return;
        }
        super.startCountDown();
    }

    @Override
    public void requestClose() {
        super.requestClose();
        if (contentView != null) {
            contentView.hideControls();
        }
        if (videoControl != null) {
            videoControl.onReady();
            videoControl.onPause();
            if (callbacks != null) {
                callbacks.onAdClosed();
            }
            // After a close, a fullscreen ad also reports the state string collapse to the action
            // listener.
            if (isSkippable() && actionListener != null) {
                actionListener.onStateChanged("collapse");
            }
        }
    }

    @Override
    public boolean isCloseable() {
        // The ad is closeable only when the sound button is visible, active and not disabled and
        // the player is unmuted; a player with a ratio above 1.01 must also be in fullscreen. For
        // example, ratio 1.78, not fullscreen and unmuted gives false, while ratio 1.0, unmuted
        // with an active visible button gives true.
        if (contentView != null && contentView.getSoundButton() != null) {
            if (videoPlayer != null && videoPlayer.getRatio() > 1.01 && !isSkippable() || isMuted() || contentView.getSoundButton().isDisabled()
                    || !contentView.getSoundButton().isActive() || contentView.getSoundButton().getVisibility() != View.VISIBLE) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRegistryId(int id) {
        super.setRegistryId(id);
        // Keeps the ad data's registry id in step with this content's id.
        if (adData != null) {
            adData.setRegistryId(id);
        }
    }

    @Override
    public void setAdData(AdContentType adData) {
        super.setAdData(adData);
        // The cast throws ClassCastException for non-VAST data. Each new ad data gets a new
        // dispatcher, which replaces the old one.
        vastCreative = (VastAdContentData) adData;
        tracker = new AdEventDispatcher(vastCreative);
    }

    @Override
    public void onAdInterrupted() {
        // Only an interruption with no pending skip is reported as onClose.
        if (!skipRequested && videoControl != null) {
            videoControl.onClose();
        }
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        // Fullscreen changes reach the controller the same way as viewability changes, but without
        // the applyState call that onViewabilityChanged adds.
        stateTracker.onViewabilityChanged(isFullscreen);

        // Restart or stop the end screen countdown while the end screen is displayed
        if (contentView != null && contentView.isEndScreenVisible() && countDownTimer != null) {
            if (isFullscreen) {
                countDownTimer.restart();
            } else {
                countDownTimer.onFinished();
            }
        }
    }

    /**
     * The container tells whether the ad is viewable: the behaviour settings decide whether it
     * plays, pauses or mutes.
     */
    @Override
    public void onViewabilityChanged(boolean viewable) {
        stateTracker.onViewabilityChanged(viewable);
        // applyState runs right away, so the new viewability takes effect at once.
        stateTracker.applyState();
    }

    public void setVideoControl(AdContainerListener videoControl) {
        this.videoControl = videoControl;
    }

    @Override
    public void onAdLoaded(AdContentType adContentType, boolean autoPlay) {
        super.onAdLoaded(adContentType, autoPlay);

        // The base class stores the data first. After that, only VAST data with a media file gets
        // a player.
        if (adContentType == null || !(adContentType instanceof VastAdContentData) || adContentType.getMediaFile() == null) {
            return;
        }
        // A media file whose apiFramework is exactly VPAID plays in a VpaidWebView that gets the
        // ad parameters. Any other file goes through the factory with the autoPlay flag.
        if (adContentType.getMediaFile().apiFramework != null && adContentType.getMediaFile().apiFramework.equals("VPAID")) {
            videoPlayer = new VpaidWebView(
                    context,
                    adContentType.getMediaFile(),
                    ((VastAdContentData) adContentType).getAdParameters(),
                    this);
        } else {
            videoPlayer = AdPlayerFactory.create(context, getAdData().getMediaFile(), this, autoPlay);
        }
        // If the player fails to build, an InstantiationException is reported and setup stops, so
        // no logo is loaded and nothing is attached.
        if (videoPlayer == null) {
            if (callbacks != null) {
                callbacks.onError(new InstantiationException("Unable to instantiate player"));
            }
            return;
        }

        // The logo loads only when its component is set to display and a logo URL exists.
        // setBrandLogo or onBrandLogoError answers the load later.
        if (adContentType.getComponents() != null && adContentType.getComponents().getBrandLogo().isDisplay() && !TextUtils.isEmpty(adContentType.getValues().getLogoUrl())) {
            BitmapLoader.getInstance().load(adContentType.getValues().getLogoUrl(), this);
        }

        // Launch mode auto is set before init. For a VPAID player, click mode turns on touch
        // blocking after init.
        if (adContentType.getBehavior() != null && adContentType.getBehavior().getLaunch().equals("auto")) {
            videoPlayer.setAutoStart(true);
        }

        videoPlayer.init();
        if (videoPlayer instanceof VpaidWebView) {
            if (adContentType.getBehavior() != null && adContentType.getBehavior().getLaunch() != null) {
                if (adContentType.getBehavior().getLaunch().equals("click")) {
                    ((VpaidWebView) videoPlayer).setTouchBlocking(true);
                }
            }
        }
        videoPlayer.preLoad();
        videoPlayer.setSoundVolume(adContentType.getValues().getVolume().mMain);
        // A container told of the ad (onAdReady) may already have given its view.
        if (contentView != null) {
            videoPlayer.attachToContainer(context, contentView);
        }
    }

    @Override
    protected void openUrl(String url, boolean fromUser, boolean shouldPause) {
        // With shouldPause true this also sends notifyPause, after the base class has handled the
        // URL.
        super.openUrl(url, fromUser, shouldPause);
        if (shouldPause) {
            tracker.notifyPause(context);
        }
    }

    @Override
    public void onBrandLogoError(Exception e) {
        Logger.reportError(TAG, "Unable to download brand logo, e: " + Log.getStackTraceString(e));
        if (contentView != null && contentView.getBrandLogo() != null) {
            // Hiding is posted to the main handler, because changes to views have to run on the UI
            // thread.
            mainHandler.post(new HideBrandLogoRunnable(this));
        }
    }

    @Override
    public void onPlayerLoaded() {
        // Returns early without behaviour data, so onAdFullscreen and checkCountdown only follow a
        // complete load.
        if (adData == null || adData.getBehavior() == null) {
            return;
        }

        Logger.debug(TAG, "nativeVideoPlayerIsLoaded");
        if (callbacks != null) {
            callbacks.onAdFullscreen();
        }
        checkCountdown();
    }

    @Override
    public void onVideoPlayStarted() {
        tracker.notifyMute(context);
        tracker.notifyUnmute(context);
    }

    @Override
    public void onPlaybackStarted() {
        // The user-clicked flag also works as a started-once flag. The first start sets it, so
        // start tracking and onPlay run once until replay clears it.
        if (stateTracker.isUserClicked()) {
            return;
        }
        stateTracker.setUserClicked(true);
        Logger.info(TAG, "#" + adContentId + " nativeVideoPlayerDidStartPlaying");
        tracker.startTracking(context);


        if (videoControl != null) {
            videoControl.onPlay();
        }
    }

    @Override
    public void onViewAttached() {
        Logger.info(TAG, "#" + adContentId + " nativeVideoPlayerViewAttached");
        if (callbacks != null) {
            callbacks.onAdStarted();
        }
    }

    @Override
    public void setView(ViewGroup content) {
        super.setView(content);

        // Every clickable part of an AbstractAdContentView is sent to onClick here; any other
        // ViewGroup only gets the player attached.
        if (content instanceof AbstractAdContentView) {
            AbstractAdContentView child = (AbstractAdContentView) content;
            if (child.getSoundButton() != null) {
                child.getSoundButton().setOnClickListener(this);
            }
            if (child.getCloseButton() != null) {
                child.getCloseButton().setOnClickListener(this);
            }
            if (child.getCallToActionButton() != null) {
                child.getCallToActionButton().setOnClickListener(this);
            }
            if (child.getCredits() != null) {
                child.getCredits().setOnClickListener(this);
            }
            if (child.getEndScreen() != null) {
                child.getEndScreen().setReplayClickListener(this);
            }
            if (child.getEndScreen() != null) {
                child.getEndScreen().setCallClickListener(this);
            }
            if (child.getPlaybutton() != null) {
                child.getPlaybutton().setOnClickListener(this);
            }
            if (child.getBrandLogo() != null) {
                child.getBrandLogo().setOnClickListener(this);
                // A logo that loaded before the view arrived is set now; setBrandLogo covers the
                // opposite order.
                if (brandLogoBitmap != null) {
                    child.getBrandLogo().setLogoBitmap(brandLogoBitmap, false);
                }
            }
        }

        // The player may already exist from onAdLoaded. After attaching it, applyState runs with
        // the view present.
        if (videoPlayer != null) {
            videoPlayer.attachToContainer(context, content);
        }

        stateTracker.applyState();
    }

    @Override
    public void onPlayerError(Exception e) {
        // Error codes are tracked only for VAST content: a VPAIDException gives 901 and any other
        // exception gives 405.
        if (adData != null && adData.getContentType() != null && adData.getContentType().equals(AdContentType.ContentType.CreativeDataVast)) {
            if (e instanceof VPAIDException) {
                adData.trackErrorCode(context, 901);
            } else {
                adData.trackErrorCode(context, 405);
            }
        }
        if (callbacks != null) {
            callbacks.onError(e);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onNativeTouch(boolean byAd) {
        // Touches are ignored after a skip. On a visible end screen, a touch only hides the donut
        // and stops its countdown.
        if (skipRequested) {
            return;
        }

        if (contentView != null && contentView.isEndScreenVisible()) {
            contentView.getEndScreen().hideDonut();
            if (countDownTimer != null) {
                countDownTimer.release();
            }
            return;
        }

        // In fullscreen, or when the ad is closeable, a touch pauses the ad and opens the click
        // URL, unless that URL is empty.
        if (isFullscreen || isCloseable()) {
            if (TextUtils.isEmpty(adData.getClickUrl())) {
                return;
            }
            requestPause();
            openUrl(adData.getClickUrl(), byAd, true);
        } else {
            Logger.info(TAG, "nativeVideoPlayerDidTouch : " + byAd);
            // Outside fullscreen, the launch mode decides. fullscreen mode uses the same ratio
            // choice as replay, and click mode pauses and opens the click URL; any other mode
            // ignores the touch.
            if (adData.getBehavior().getLaunch().equals("fullscreen")) {
                if (getVideoPlayer() != null && getVideoPlayer().getRatio() <= 1.01) {
                    showSoundControl();
                } else {
                    onAdResumed();
                }
            } else if (adData.getBehavior().getLaunch().equals("click")) {
                if (TextUtils.isEmpty(adData.getClickUrl())) {
                    return;
                }
                requestPause();
                openUrl(adData.getClickUrl(), byAd, true);
            }
        }
    }

    @Override
    public void setBrandLogo(Bitmap bmp) {
        // The bitmap is stored even when no view is attached, and setView applies it later.
        // Showing it is posted to the main thread.
        brandLogoBitmap = bmp;
        if (brandLogoBitmap != null && contentView != null && contentView.getBrandLogo() != null) {
            mainHandler.post(new ShowBrandLogoRunnable(this));
        }
    }

    @Override
    public void onPlayerSizeChanged(int width, int height, float ratio) {
        // Stores the scaled size in the media file; for example, 640 x 360 with a ratio of 1.5
        // gives 960 x 540. The view then lays itself out with the player's own ratio.
        getAdData().getMediaFile().width = (int) (width * ratio);
        getAdData().getMediaFile().height = (int) (height * ratio);

        if (contentView != null && videoPlayer != null) {
            contentView.setRatio(videoPlayer.getRatio());
            contentView.updateLayoutForView(null);
        }
    }

    @Override
    public void onProgressUpdated(long millisecondes) {
        if (videoPlayer == null) {
            return;
        }
        // The cast applies before the division. For example, 12345 ms gives 12 s, and updates at
        // 12000 and 12400 ms send one progress event for second 12.
        int playedSecondsTmp = (int) millisecondes / 1000;

        if (playedSeconds != playedSecondsTmp) {
            playedSeconds = playedSecondsTmp;
            tracker.notifyProgress(context, millisecondes);
        }

        if (contentView != null) {
            if (contentView.getProgressBar() != null) {
                contentView.getProgressBar().setPosition(millisecondes, videoPlayer.getDuration());
            }
            if (contentView.getCallToActionButton() != null) {
                contentView.getCallToActionButton().updateProgress(millisecondes);
            }
            // The sound button follows progress only while the ad is not closeable.
            if (contentView.getSoundButton() != null && !isCloseable()) {
                contentView.getSoundButton().updateProgress(millisecondes);
            }
        }

        // With a countdown sound start of 5 seconds, the first update at or past 5000 ms outside
        // fullscreen asks for an unmute and clears the flag, so it happens once.
        if (isCountdownPending && adData.getBehavior().getSoundStart().type.equals("countdown")
                && adData.getBehavior().getSoundStart().countdown <= millisecondes / 1000 && !isFullscreen) {
            stateTracker.requestUnMute(false);
            isCountdownPending = false;
        }
    }

    @Override
    public void onVideoStarted() {
        super.onVideoStarted();
        videoControl.onPlay();
        tracker.notifyExpand(context);
        // A video start here unmutes as a user action and clears any recorded user mute.
        requestUnmute(true);
        isUserMuted = false;
    }

    @Override
    public void onVideoFinished() {
        // Completion is tracked once; resetFlags, called by release, and replay clear isFinished.
        if (isFinished) {
            return;
        }
        Logger.debug(TAG, "#" + adContentId + " nativeVideoPlayerFinishPlaying");
        tracker.trackComplete(context);
        isFinished = true;

        // The listener is told only outside fullscreen; the controller then handles the end state.
        if (videoControl != null && !isFullscreen) {
            videoControl.onReady();
            videoControl.onPause();
        }
        stateTracker.requestEnd();
    }

    @Override
    public void onVideoFirstQuartile() {
        // Each quartile is tracked only while ad data exists.
        if (adData == null) {
            return;
        }

        tracker.trackFirstQuartile(context);
    }

    @Override
    public void onVideoMidpoint() {
        if (adData == null) {
            return;
        }

        tracker.trackMidpoint(context);
    }

    @Override
    public void onVideoThirdQuartile() {
        if (adData == null) {
            return;
        }

        tracker.trackThirdQuartile(context);
    }

    @Override
    public void onVideoCompleted() {
        // In fullscreen the completion is left alone; otherwise the ad is paused.
        if (isSkippable()) {
            return;
        }
        requestPause();
    }

    @Override
    public void onVideoResumed() {
        if (videoPlayer == null) {
            return;
        }
        // The shown event is tracked on a resume only when no skip is pending.
        if (!skipRequested) {
            tracker.notifyShown(context);
        }
    }

    @Override
    public void onVideoComplete() {
        if (videoPlayer == null) {
            return;
        }
        // Skip tracking needs the started-once flag set by onPlaybackStarted.
        if (stateTracker.isUserClicked()) {
            tracker.notifySkip(context);
        }
    }

    @Override
    public void onAdEvent(String event, String... params) {
        // AdSkipped and any unknown event are ignored.
        switch (event) {
            case "AdSkipped":
                break;
            case "AdVolumeChange":
                // Volume changes made by the creative keep the sound button in step with the
                // player.
                if (contentView != null && contentView.getSoundButton() != null && videoPlayer != null) {
                    contentView.getSoundButton().setMuted(videoPlayer.isMuted());
                }
                break;
            case "AdClickThru":
                // AdClickThru needs a URL and an auto-click flag. Boolean.valueOf accepts only
                // true, in any case, so any other text counts as false.
                if (params.length < 2) {
                    return;
                }
                Boolean isAutoClick = Boolean.valueOf(params[1]);
                if (isAutoClick) {
                    // An empty URL, or the text null, falls back to the ad's click URL. A click
                    // that is not an auto click only sends notifyPause.
                    if (!TextUtils.isEmpty(params[0]) && !params[0].equals("null")) {
                        openUrl(params[0], false, true);
                    } else {
                        if (adData.getClickUrl() != null) {
                            openUrl(adData.getClickUrl(), false, true);
                        }
                    }
                } else {
                    tracker.notifyPause(context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void captureEndScreenFrame() {
        // Needs the view's end screen and media container. A blurred frame that is not recycled is
        // reused rather than blurred again.
        if (contentView == null || contentView.getEndScreen() == null || contentView.getMediaContainer() == null) {
            return;
        }

        if (blurredFrame != null && !blurredFrame.isRecycled()) return;

        final Bitmap bitmap = (videoPlayer != null) ? videoPlayer.getCurrentFrame() : null;
        if (bitmap != null) {
            // The blur runs in the background through AsyncTask, and blurredFrame is set when the
            // task posts its result.
            new BlurTask().execute(bitmap);
        }
    }

    /**
     * As an inner class, it writes the outer blurredFrame field directly.
     */
    private class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {
        protected Bitmap blurBitmap(Bitmap... bitmaps) {
            // A null or empty argument gives null, which onBlurred stores as it is.
            if (bitmaps == null || bitmaps.length <= 0 || bitmaps[0] == null)
                return null;
            return StackBlur.blur(bitmaps[0], 9, false);
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return blurBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBlurred(bitmap);
        }

        protected void onBlurred(Bitmap bitmap) {
            // Calls the base onPostExecute, then keeps the blurred bitmap for showEndScreen.
            super.onPostExecute(bitmap);
            blurredFrame = bitmap;
        }
    }

}
