package tv.melsadex.adserver.adData.setting.components;

/**
 * A component of the ad settings that is only shown or not (the JSON gives a boolean).
 */
public class ProgressBarMelsadex {

    private boolean mDisplay;

    public ProgressBarMelsadex() {
        this(true);
    }

    public ProgressBarMelsadex(Boolean display) {
        mDisplay = display == null || display;
    }

    public boolean isDisplay() {
        return mDisplay;
    }
}
