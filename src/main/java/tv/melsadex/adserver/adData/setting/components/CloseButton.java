package tv.melsadex.adserver.adData.setting.components;

import com.google.gson.annotations.SerializedName;

/**
 * Display defaults to true; the countdown starts as null and is set to 0 only by the no-argument
 * constructor.
 */
public class CloseButton {

    @SerializedName("display")
    protected boolean mDisplay = true;

    @SerializedName("countdown")
    private Integer mCountdown = null;

    /**
     * Default constructor
     */
    public CloseButton() {
        // This constructor gives 0 where the field itself would hold null.
        mCountdown = 0;
    }

    /**
     * CloseButton
     * @param display display
     * @param countdown countdown
     */
    public CloseButton(Boolean display, Integer countdown) {

        if (display != null) {
            mDisplay = display;
        }

        // A null countdown here leaves the field null, unlike the no-argument constructor, so
        // getCountdown can return null.
        if (countdown != null) {
            mCountdown = countdown;
        }
    }

    /**
     * Get mCountdown
     * @return mCountdown
     */
    public Integer getCountdown() {
        return mCountdown;
    }

    /**
     * Know if mDisplay is visible or not.
     * @return mDisplay
     */
    public boolean isDisplay() {
        return mDisplay;
    }

    /**
     * Set mCountdown value.
     * @param countdown the mCountdown value to set
     */
    public void setCountdown(Integer countdown) {
        mCountdown = countdown;
    }

    /**
     * Set mDisplay
     * @param display mDisplay
     */
    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    @Override
    public String toString() {
        return "CloseButton{"
                + "mDisplay=" + mDisplay
                + "mCountdown=" + (null == mCountdown ? 0 : mCountdown)
                + '}';
    }
}
