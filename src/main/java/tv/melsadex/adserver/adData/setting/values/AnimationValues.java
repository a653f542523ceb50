package tv.melsadex.adserver.adData.setting.values;

import com.google.gson.annotations.SerializedName;

/**
 * Animation durations of the ad settings ("values.animation"), in milliseconds.
 */
public class AnimationValues {

    @SerializedName("expand")
    public int mExpand = 500;

    @SerializedName("collapse")
    public int mCollapse = 500;
}
