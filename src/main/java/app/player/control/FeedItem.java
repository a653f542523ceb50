package app.player.control;

/**
 * One podcast card of a feed list, its texts already formatted. {@link #playbackState} is the
 * episode's state in the player (1 while it plays), {@link #type} the episode data's type, 0 for
 * an episode this version can play.
 */
public class FeedItem {
    public final String id;
    public final String tag;
    public final String image;
    public final String title;
    public final String leadText;
    public final String timestamp;
    public final String duration;
    public final String headline;
    public final String flag;
    public final int playbackState;
    public final boolean isFree;
    public final int type;

    public FeedItem(String id, String tag, String image, String headline, String leadText, String timestamp, String duration,
                    String title, String flag, int playbackState, boolean isFree, int type) {
        this.id = id;
        this.tag = tag;
        this.image = image;
        this.title = title;
        this.leadText = leadText;
        this.timestamp = timestamp;
        this.duration = duration;
        this.headline = headline;
        this.flag = flag;
        this.playbackState = playbackState;
        this.isFree = isFree;
        this.type = type;
    }

    /** Whether playing this item needs a newer version of the app. */
    public boolean isUpdateRequired() {
        return type != 0;
    }
}
