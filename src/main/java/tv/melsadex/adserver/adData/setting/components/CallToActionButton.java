package tv.melsadex.adserver.adData.setting.components;

import com.google.gson.annotations.SerializedName;

/**
 * Field initialisers supply the defaults, so a JSON object missing a key keeps display on, a
 * countdown of 3 and the default text.
 */
public class CallToActionButton {

    public static final String CALL_TO_ACTION_DEFAULT = "Learn More";
    @SerializedName("display")
    protected boolean mDisplay = true;
    @SerializedName("countdown")
    private int mCountdown = 3;
    @SerializedName("text")
    private String mText = CALL_TO_ACTION_DEFAULT;

    /**
     * Default constructor
     */
    public CallToActionButton() {
    }

    /**
     * CallToActionButton
     * @param display display
     * @param countdown countdown
     * @param text text to display in CallToActionButton
     */
    public CallToActionButton(Boolean display, Integer countdown, String text) {

        // Each null argument leaves the field default in place, so callers can override only some
        // values.
        if (display != null) {
            mDisplay = display;
        }

        if (countdown != null) {
            mCountdown = countdown;
        }

        if (text != null) {
            mText = text;
        }
    }

    /**
     * Get mCountdown
     * @return mCountdown
     */
    public int getCountdown() {
        return mCountdown;
    }

    /**
     * Get mText.
     * @return mText
     */
    public String getText() {
        return mText;
    }

    /**
     * Know if the mDisplay is visible or not.
     * @return mDisplay
     */
    public boolean isDisplay() {
        return mDisplay;
    }

    /**
     * Set mCountdown value
     * @param countdown countdown
     */
    public void setCountdown(int countdown) {
        mCountdown = countdown;
    }

    /**
     * Set value to show mDisplay
     * @param display Value to show mDisplay
     */
    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    /**
     * Set value to mText
     * @param text text to show in mText
     */
    public void setText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        // The parts are joined with no separator, so the output reads like
        // "mDisplay=truemCountdown=3".
        return "CallToActionButton{"
                + "mDisplay=" + mDisplay
                + "mCountdown=" + mCountdown
                + "mText=" + mText
                + "}";
    }
}
