package tv.melsadex.adserver.adData.setting.values;

import com.google.gson.annotations.SerializedName;

/**
 * Sound volumes of the ad settings ("values.volume"), from 0 to 100.
 */
public class VolumeValues {

    @SerializedName("main")
    public int mMain = 100;

    @SerializedName("fadeIn")
    public int mFadeIn = 0;
}
