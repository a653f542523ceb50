package core.util.snackbar;

/**
 * An activity that shows the podcast list's messages (a playback error's text).
 */
public interface TopicNavigator {
    void showPlaybackError(String message);
}
