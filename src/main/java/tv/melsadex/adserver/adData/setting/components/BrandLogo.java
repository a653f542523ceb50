package tv.melsadex.adserver.adData.setting.components;

import com.google.gson.annotations.SerializedName;

/**
 * The "brandLogo" component of the ad settings: whether the advertiser's logo shows.
 */
public class BrandLogo {

    @SerializedName("display")
    protected boolean mDisplay = false;

    public boolean isDisplay() {
        return mDisplay;
    }
}
