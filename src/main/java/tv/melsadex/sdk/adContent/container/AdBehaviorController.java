/*
 * Holds the desired launch, play, sound, end and play-button states of a VideoAdContent as integer
 * codes and pushes them into it. configure seeds the codes from the ad data's behavior strings.
 * The request methods and onViewabilityChanged change the codes and mostly finish with applyState.
 * applyState does nothing until launchState is 1 and the container has a video player, so codes
 * set earlier wait for launch.
 */
package tv.melsadex.sdk.adContent.container;

/**
 * Use an AdBehaviorController linked to a VideoAdContent to control its behavior on demand in your code
 */
public class AdBehaviorController {
    /**
     * 0 until launch; only changeLaunchBehavior sets it to 1 and only reset returns it to 0.
     */
    private int launchState;
    /**
     * 0 means play, 1 means stop.
     */
    private int playState;
    /**
     * 0 forces mute, 1 unmutes and 2 mutes; visibility changes move it only between 1 and 2.
     */
    private int soundState;
    /**
     * While this is 1, every applyState shows the end screen or closes again.
     */
    private int endState;
    /**
     * 0 shows the play button, 1 hides it.
     */
    private int startClickState;
    private boolean containerShown;
    private boolean userClicked;
    private boolean viewable;
    /**
     * The showSettings value from the last mute or unmute request, passed on at the next applied
     * play and then cleared.
     */
    private boolean pendingSound;
    private VideoAdContent container;

    /**
     * Default constructor
     * @param videoAdContent VideoAdContent
     */
    public AdBehaviorController(VideoAdContent videoAdContent) {
        container = videoAdContent;
        launchState = 0;
        playState = 1;
        soundState = 0;
        endState = 0;
        startClickState = 1;

        containerShown = false;
        userClicked = false;
        viewable = false;
    }

    /** The ad was launched and its container shown. */
    public boolean isStarted() {
        return containerShown;
    }

    /**
     * Applies the codes in this order: show once, play or pause, sound while playing, end, play
     * button. Resume and pause are requested only when isPlaying disagrees, so repeated calls
     * don't request them again.
     */
    public void applyState() {
        if (launchState == 0 || container== null || container.getVideoPlayer() == null) {
            return;
        }

        // stopAd runs only on the first pass after construction or reset; containerShown blocks it
        // on later passes.
        if (!containerShown) {
            log("> requestShowContainer");
            container.stopAd();
            containerShown = true;

        }
        switch (playState) {
            case 0:
                // Should play content
                if (!container.getVideoPlayer().isPlaying()) {
                    container.requestResume();
                }

                // Sound is applied only in this branch; while stopped, soundState and pendingSound
                // wait for a later play.
                switch (soundState) {
                    case 1:
                        container.requestUnmute(pendingSound);
                        break;
                    case 2:
                        container.requestMute(pendingSound);
                        break;
                    case 0:
                        // Force mute
                        container.requestMute(pendingSound);
                        break;
                }
                pendingSound = false;
                break;
            case 1:
                // Should stop
                if (container.getVideoPlayer().isPlaying()) {
                    container.requestPause();
                }
                break;
        }

        // Only an end screen value of exactly "endscreen" shows it; any other value closes the ad.
        if (endState == 1) {
            if (container.getAdData().getBehavior().getEndScreen().equals("endscreen")) {
                container.showEndScreen();
            } else {
                container.requestClose();
            }
        }

        switch (startClickState) {
            case 0:
                // Should show start click
                container.setPlayButtonVisible(true);
                break;
            case 1:
                container.setPlayButtonVisible(false);
                break;
        }

        String state = "";
        state += launchState == 1 ? "SHOULD_LAUNCH" : "NOT_LAUNCHED";
        state += " " + (playState == 0 ? "SHOULD_PLAY" : "SHOULD_STOP");
        state += " " + (soundState == 0 ? "SHOULD_SOUND_DISABLE" : (soundState == 2 ? "SHOULD_SOUND_MUTE" : "SHOULD_SOUND_UNMUTE"));
        state += " " + (endState == 1 ? "SHOULD_END" : "SHOULD_HIDE_ENDSCREEN");
        log(state);
    }

    /**
     * Derives the codes without applying them and reads container.adData directly, so adData and
     * its behavior must be non-null here.
     */
    public void configure() {
        if (container == null) {
            return;
        }

        String state = "> configureBehavior";

        String sound = container.adData.getBehavior().getSoundStart().type;
        // "countdown" and "mute" both give 0; any other type leaves soundState unchanged.
        switch (sound) {
            case "unmute":
                state += " SHOULD_SOUND_UNMUTE";
                soundState = 1;
                break;
            case "countdown":
                state += " SHOULD_SOUND_DISABLE";
                soundState = 0;
                break;
            case "mute":
                state += " SHOULD_SOUND_DISABLE";
                soundState = 0;
                break;
        }

        // Passing false avoids re-entering configure through changeLaunchBehavior.
        if (container.adData.getBehavior().getLaunch().equals("auto")) {
            state += " SHOULD_LAUNCH";
            changeLaunchBehavior(1, false);
        }

        if (container.adData.getBehavior().getVideoStart().equals("auto")) {
            state += " SHOULD_PLAY SHOULD_HIDE_START_CLICK";
            playState = 0;
            startClickState = 1;
        } else if (container.adData.getBehavior().getVideoStart().equals("click")) {
            state += " SHOULD_STOP SHOULD_SHOW_START_CLICK";
            playState = 1;
            startClickState = 0;
        } else if (container.adData.getBehavior().getVideoStart().equals("threshold")) {
            // When not viewable, startClickState keeps its previous value.
            if (viewable) {
                state += " SHOULD_PLAY SHOULD_HIDE_START_CLICK";
                playState = 0;
                startClickState = 1;
            } else {
                state += " SHOULD_STOP";
                playState = 1;
            }
        } else {
            state += " SHOULD_STOP";
            playState = 1;
        }
        log(state);
    }

    /**
     * Request the ad to play automatically with the current settings
     */
    public void requestPlay() {
        log("requestPlay");
        startClickState = 1;
        playState = 0;

        applyState();
    }

    /**
     * Request the ad to end & show the endscreen if available
     */
    public void requestEnd() {
        log("requestEnd");
        endState = 1;

        applyState();
    }

    /**
     * Marks the endscreen as to be hidden
     */
    public void requestHideEndscreen() {
        log("requestHideEndscreen");
        // Nothing is applied now; the next applyState simply skips the ending step.
        endState =0;
    }

    /**
     * Request the ad to reset every internal settings to its original one
     */
    public void reset() {
        // Also clears pendingSound. The container stays linked, and the next applyState calls
        // stopAd again.
        launchState = 0;
        playState = 1;
        soundState = 0;
        endState = 0;
        startClickState = 1;

        containerShown = false;
        userClicked = false;
        viewable = false;

        pendingSound = false;
    }

    /**
     * Indicates if the user have already ever clicked
     * @return boolean
     */
    public boolean isUserClicked() {
        return userClicked;
    }

    /**
     * onViewabilityChanged reads this flag when videoStart is "click" and videoPause is
     * "threshold".
     */
    public void setUserClicked(boolean value) {
        userClicked = value;
    }

    /**
     * Indicates if the ad is currently viewable
     * @return bool
     */
    public boolean isViewable() {
        return viewable;
    }

    /**
     * Request unmute with specified control
     * @param showSettings bool
     */
    public void requestUnMute(boolean showSettings) {
        if (container == null) {
            return;
        }

        log("requestUnMute");
        soundState = 1;
        pendingSound = showSettings;

        // Skippable containers get the unmute directly and skip applyState, but the stored codes
        // still count at the next apply.
        if (container.isSkippable()) {
            container.requestUnmute(showSettings);
        } else {
            applyState();
        }
    }

    /**
     * Updates the behavior when the viewability changes
     * @param state bool
     */
    public void onViewabilityChanged(boolean state) {
        if (container == null || container.getAdData() == null) {
            return;
        }
        viewable = state;
        if (container.getAdData().getBehavior() == null) {
            return;
        }
        if (container.getAdData().getBehavior().getLaunch().equals("threshold")) {
            if (state) {
                // Launches on the first visible report; configure reruns only on that 0 to 1
                // change.
                changeLaunchBehavior(1, true);
            }
        }
        // Play is set here even when hidden; a "threshold" videoPause below can turn it back to
        // stop.
        if (container.getAdData().getBehavior().getVideoStart().equals("threshold")) {
            playState = 0;
        }

        switch (container.getAdData().getBehavior().getVideoPause()) {
            case "threshold":
                // Example: videoStart "click", visible, userClicked false gives stop; after a
                // click, the same report gives play.
                if (state && (!container.getAdData().getBehavior().getVideoStart().equals("click") || userClicked)) {
                    playState = 0;
                } else {
                    playState = 1;
                }
                break;
            case "no":
                break;
            default:
                break;
        }

        // A soundState of 0 never follows visibility, so a forced mute lasts through visibility
        // changes.
        if (soundState != 0 && container.getAdData().getBehavior().getSoundMute().equals("threshold") && state) {
            log("Set sountState to SHOULD_SOUND_UNMUTE");
            soundState = 1;
        } else if (soundState != 0 && container.getAdData().getBehavior().getSoundMute().equals("threshold") && !state) {
            log("Set sountState to SHOULD_SOUND_MUTE");
            soundState = 2;
        }

        applyState();
    }

    /**
     * Request mute with specified control
     * @param showSettings bool
     */
    public void requestMute(boolean showSettings) {
        if (container == null) {
            return;
        }

        log("requestMute");
        // Code 0 also keeps onViewabilityChanged from unmuting later.
        soundState = 0;
        pendingSound = showSettings;

        if (container.isSkippable()) {
            container.requestMute(showSettings);
        } else {
            applyState();
        }
    }

    /**
     * Moves launchState only from 0 to 1, and only for value 1; anything else just logs. With
     * applyChangement true it reruns configure, which doesn't call applyState itself.
     */
    public void changeLaunchBehavior(int value, boolean applyChangement) {
        if (value == 1 && launchState == 0) {
            log("> changeLaunchBehavior to SHOULD_LAUNCH");
            launchState = 1;

            if (applyChangement) {
                configure();
            }
            return;
        }
        log("> changeLaunchBehavior on an already launched state");
    }

    // Logging is disabled
    private void log(String information) {
    }
}
