package tv.melsadex.sdk.adContent.container;

/**
 * The end screen's styles (see EndScreenView.setStyleMode): 0 dark, 1 light.
 */
public class EndScreenState {
    public static final int DARK = 0;
    public static final int LIGHT = 1;
    public static final int DEFAULT = LIGHT;
}
