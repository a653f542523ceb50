package tv.melsadex.sdk.adContent.container.state.config;

/**
 * Whether the ad views save and restore their state (progress, countdowns) across a
 * configuration change: enabled for the SDK's own views, flavorConfig for the component views.
 */
public class SaveStateConfig {
    public static boolean enabled = false;
    public static boolean flavorConfig = false;
}
