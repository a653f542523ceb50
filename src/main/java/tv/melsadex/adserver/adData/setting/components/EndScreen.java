/*
 * Holds end-screen settings that Gson fills from the keys replayButton, callButton, autoClose,
 * countdown and type. Field initializers set the defaults, and the no-arg constructor keeps them,
 * so keys missing from the JSON keep their defaults. The five-argument constructor overrides only
 * the arguments that are non-null. The two button setters merge into the existing button objects
 * through copy, while the other setters assign their value directly.
 */
package tv.melsadex.adserver.adData.setting.components;

import com.google.gson.annotations.SerializedName;

public class EndScreen {

    /**
     * Default value of mType.
     */
    public static final String TYPE_SIMPLE = "simple";
    /**
     * Call-button type values; EndscreenCallButton takes CALL_TYPE_LEARN_MORE as its default type.
     */
    public static final String CALL_TYPE_WATCH_MORE = "watchMore";
    public static final String CALL_TYPE_SHOP_NOW = "shopNow";
    public static final String CALL_TYPE_SUBSCRIBE = "subscribe";
    public static final String CALL_TYPE_DOWNLOAD = "download";
    public static final String CALL_TYPE_CONTACT_US = "contactUs";
    public static final String CALL_TYPE_BOOK_NOW = "bookNow";
    public static final String CALL_TYPE_LEARN_MORE = "learnMore";

    /**
     * Starts non-null, so setReplayButton always has an object to merge into.
     */
    @SerializedName("replayButton")
    private EndscreenReplayButton mReplayButton = new EndscreenReplayButton();

    @SerializedName("callButton")
    private EndscreenCallButton mCallButton = new EndscreenCallButton();

    /**
     * Boxed, and setAutoclose stores any value it is given, including null, so getAutoclose can
     * return null.
     */
    @SerializedName("autoClose")
    private Boolean mAutoclose = true;

    /**
     * Default of 6 applies when the key is absent or the constructor receives null.
     */
    @SerializedName("countdown")
    private int mCountdown = 6;

    @SerializedName("type")
    private String mType = TYPE_SIMPLE;

    /**
     * Default constructor
     */
    public EndScreen() {
    }

    /**
     * EndScreen
     * @param replayButton replayButton
     * @param callButton callButton
     * @param autoClose autoClose
     * @param countdown countdown
     * @param type type
     */
    public EndScreen(EndscreenReplayButton replayButton, EndscreenCallButton callButton, Boolean autoClose, Integer countdown, String type) {
        // A null argument keeps the field's default. For example, EndScreen(null, null, false,
        // null, null) gives default buttons, autoClose false, countdown 6 and type "simple".
        // Button arguments are stored by reference, so later setter merges also change the
        // caller's objects.
        if (replayButton != null) {
            mReplayButton = replayButton;
        }
        if (callButton != null) {
            mCallButton = callButton;
        }
        if (autoClose != null) {
            mAutoclose = autoClose;
        }
        if (countdown != null) {
            mCountdown = countdown;
        }
        if(type != null){
            mType = type;
        }
    }

    /**
     * Get mAutoclose
     * @return mAutoclose
     */
    public Boolean getAutoclose() {
        return mAutoclose;
    }

    /**
     * Get mCallButton
     * @return mCallButton
     */
    public EndscreenCallButton getCallButton() {
        return mCallButton;
    }

    /**
     * Get mCountdown
     * @return mCountdown
     */
    public int getCountdown() {
        return mCountdown;
    }

    /**
     * Get mReplayButton
     * @return mReplayButton
     */
    public EndscreenReplayButton getReplayButton() {
        return mReplayButton;
    }

    /**
     * Get mType
     * @return mType
     */
    public String getType() {
        return mType;
    }

    /**
     * Set mAutoclose
     */
    public void setAutoclose(Boolean autoclose) {
        mAutoclose = autoclose;
    }

    /**
     * Set mCallButton
     * @param callButton callButton
     */
    public void setCallButton(EndscreenCallButton callButton) {
        // Merges instead of replacing. If the argument has text "Shop" and an empty type, only the
        // text changes and the type stays "learnMore". A null argument changes nothing.
        mCallButton.copy(callButton);
    }

    /**
     * Set mCountdown.
     * @param countdown countdown
     */
    public void setCountdown(int countdown) {
        mCountdown = countdown;
    }

    /**
     * Set mReplayButton
     * @param replayButton replayButton
     */
    public void setReplayButton(EndscreenReplayButton replayButton) {
        // Merges as well: a null argument or empty text leaves the current replay text.
        mReplayButton.copy(replayButton);
    }

    /**
     * Set mType
     * @param type type
     */
    public void setType(String type) {
        mType = type;
    }

    @Override
    public String toString() {
        // The nested buttons appear through their own toString output.
        return "EndScreen{"
                + "mReplayButton=" + mReplayButton
                + " mCallButton=" + mCallButton
                + " mAutoclose=" + mAutoclose
                + " mCountdown=" + mCountdown
                + " mType=" + mType
                + "}";
    }

}
