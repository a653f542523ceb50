package app.ad.display.xml;

/**
 * The container formats the SDK can show, set by adserver.client.VideoPlayer ("parallax|classic").
 */
public class DisplayConfig {
    public static String containerVersion;
}
