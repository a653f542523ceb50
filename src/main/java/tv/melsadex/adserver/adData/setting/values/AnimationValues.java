package tv.melsadex.adserver.adData.setting.values;

import com.google.gson.annotations.SerializedName;

/**
 * Animation durations of the ad settings ("values.animation"), in seconds.
 */
public class AnimationValues {

    @SerializedName("expand")
    public float mExpand = 0.5f;

    @SerializedName("collapse")
    public float mCollapse = 0.5f;
}
