package tv.melsadex.adserver.adData.setting.components;

import com.google.gson.annotations.SerializedName;

/**
 * The "soundButton" component of the ad settings: shown or not, its type ("equalizer" or a
 * plain icon) and the countdown in seconds before it shows.
 */
public class SoundButton {

    @SerializedName("display")
    protected boolean mDisplay = true;

    @SerializedName("type")
    private String mType = "icon";

    @SerializedName("countdown")
    private int mCountdown = 0;

    public boolean isDisplay() {
        return mDisplay;
    }

    public String getType() {
        return mType == null ? "icon" : mType;
    }

    public int getCountdown() {
        return mCountdown;
    }

    @Override
    public String toString() {
        return "SoundButton{mDisplay=" + mDisplay + ", mType=" + mType + ", mCountdown=" + mCountdown + "}";
    }
}
