/*
 * Holds numeric and display values for an ad: volume and animation settings, a threshold, a
 * placement format that defaults to "inread", and a logo URL. load accepts a parsed JSON values
 * object only when its threshold is non-zero, and reports through its boolean result whether the
 * values were applied.
 */
package ad.settings;

import adserver.log.Logger;
import tv.melsadex.adserver.adData.setting.values.AnimationValues;
import tv.melsadex.adserver.adData.setting.values.VolumeValues;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdValues;

public class AdValues {
	
    private VolumeValues volume = new VolumeValues();
    private AnimationValues animation = new AnimationValues();
    private int threshold;
    private String placementFormat;
    private String logoUrl;

    public AdValues() {
    	placementFormat = "inread";

	}
    
	public  AnimationValues getAnimation() {
		return animation;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setAnimation(AnimationValues animation) {
		this.animation = animation;
	}

	public void setVolume(VolumeValues volume) {
		this.volume = volume;
	}

	/**
	 * A null object or a zero threshold rejects the input, returns false and leaves every field
	 * untouched. On acceptance the logo URL is copied even when null, while volume, animation and
	 * placement format keep their current values unless the JSON supplies them.
	 */
	public boolean load(JsonAdValues jsonAdValues) {
		
		if (jsonAdValues == null) {
			Logger.warning("ContentValues", "No JsonAdValues, aborting.");
			return false;
		}else if (jsonAdValues.mThreshold != 0) {
			setThreshold(jsonAdValues.mThreshold);
			setLogoUrl(jsonAdValues.mLogoUrl);
			
			if (jsonAdValues.mVolumeValues != null) {
				setVolume(jsonAdValues.mVolumeValues);
			}
			
			if(jsonAdValues.mAnimationValues != null) {
				setAnimation(jsonAdValues.mAnimationValues);
			}
			
			if(jsonAdValues.mPlacementFormat != null) {
				setPlacementFormat(jsonAdValues.mPlacementFormat);
			}
			return true;
		}else{	
			Logger.warning("ContentValues", "Threshold supplied is "+jsonAdValues.mThreshold+", cannot load the ContentValues correctly.");
			return false;
		}
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setPlacementFormat(String placementFormat) {
		this.placementFormat = placementFormat;
	}

	public String getPlacementFormat(){
		return placementFormat;
	}
	
	public int getThreshold() {
		return threshold;
	}

	public VolumeValues getVolume() {
		return volume;
	}
}
