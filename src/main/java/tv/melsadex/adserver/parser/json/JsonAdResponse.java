package tv.melsadex.adserver.parser.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;

/**
 * Top-level response holding the global settings and the list of ads.
 */
public class JsonAdResponse {

    @SerializedName("settings")
    private JsonAdSettings mGlobalSettings;

    @SerializedName("ads")
    private List<JsonAdData> mAds;

    /**
     * Constructor.
     * @param gobalSettings JsonAdSettings
     * @param ad List of JsonAdData
     */
    public JsonAdResponse(JsonAdSettings gobalSettings, List<JsonAdData> ad) {
        mGlobalSettings = gobalSettings;
        mAds  = ad;
    }

    /**
     * Getter for mAds.
     * @return mAds
     */
    public List<JsonAdData> getAds() {
        return mAds;
    }

    /**
     * Getter for mGlobalSettings.
     * @return mGlobalSettings
     */
    public JsonAdSettings getGlobalSettings() {
        return mGlobalSettings;
    }

    /**
     * Return if we have ad or not
     * @return boolean
     */
    public boolean hasAd() {
        // Only the first entry is checked, so a list whose first element is null counts as no ad
        // even if later ones exist.
        return mAds != null && !mAds.isEmpty() && mAds.get(0) != null;
    }

    @Override
    public String toString() {
        String result = "JsonAdResponse:";
        if (mGlobalSettings != null) {
            result += " mGlobalSettings: " + mGlobalSettings;
        }
        if (mAds != null) {
            result += " mAds: " + mAds;
        }
        return result;
    }
}
