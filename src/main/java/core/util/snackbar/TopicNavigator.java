package core.util.snackbar;

/**
 * An activity that can open a topic's screen by the topic's channel id.
 */
public interface TopicNavigator {
    void navigateToTopic(String channelId);
}
