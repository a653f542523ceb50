package ad.xml.platform;

/**
 * What the player accepts, set by adserver.client.VideoPlayer: name holds the accepted video MIME
 * pattern, version the accepted VPAID script MIME pattern (empty when VPAID is off).
 */
public class PlatformInfo {
    public static String name;
    public static String version;
}
