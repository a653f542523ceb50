/*
 * Gson fills these public fields from the matching JSON keys. A key absent from the JSON leaves
 * its field at the Java default, so mThreshold becomes 0 and the other fields null.
 */
package tv.melsadex.adserver.parser.json.jsonSettings;

import com.google.gson.annotations.SerializedName;

import tv.melsadex.adserver.adData.setting.values.AnimationValues;
import tv.melsadex.adserver.adData.setting.values.VolumeValues;

/**
 * Deserialization of the "values" part of an ad's settings.
 */
public class JsonAdValues {

    @SerializedName("threshold")
    public int mThreshold;

    @SerializedName("logoUrl")
    public String mLogoUrl;

    @SerializedName("volume")
    public VolumeValues mVolumeValues;

    @SerializedName("animation")
    public AnimationValues mAnimationValues;

    @SerializedName("placementFormat")
    public String mPlacementFormat;

    @Override
    public String toString() {
        // Leaves out the volume and animation objects.
        return "JsonAdValues: mThreshold: " + mThreshold + ", mLogoUrl: " + mLogoUrl + ", mPlacementFormat: " + mPlacementFormat;
    }
}
