/*
 * Picks the content class for a payload type and pairs each content class with its own selector
 * and parser. createContentData maps VastXml and DisplayXml to the two subclasses and returns null
 * for any other type. createMediaPicker and createParser dispatch on the same instance checks, so
 * loadAd gets either a matching selector and parser or null.
 */
package adserver.ad;

import android.util.DisplayMetrics;

import ad.xml.AdSelector;
import ad.xml.XmlProcessor;
import sdk.ads.adserver.parser.xml.display.DisplayAdSelector;
import app.ad.display.xml.DisplayModelLoader;
import sdk.ads.adserver.parser.xml.vast.VastAdSelector;
import sdk.ads.adserver.parser.xml.vast.VastXmlProcessor;
import adserver.log.Logger;
import tv.melsadex.adserver.parser.json.JsonAdData;

public class AdContentDataFactory {

	public static AdContentType createContentData(String placementId, JsonAdData adData, AdContentListener listener) {

		String contentType = adData.getType();
		// A switch on a String throws NullPointerException when getType returns null; unknown
		// types are only logged.
		switch (contentType) {
			case "VastXml":
				return new VastAdContentData(placementId, adData, listener);
			case "DisplayXml":
				return new AdPayloadVast(placementId, adData, listener);
			default:
				Logger.debug("AdContentDataFactory", "Not managed Json ad type:" + adData.getType());
				return null;
		}
	}

	public static AdSelector createMediaPicker(AdContentType adContentData, DisplayMetrics metrics) {
		if (adContentData instanceof VastAdContentData) {
			return new VastAdSelector(metrics);

		} else if(adContentData instanceof AdPayloadVast) {
			return new DisplayAdSelector(metrics);
		}
		// Any other subclass gets null, which loadAd reports as an InternalError.
		return  null;
	}

	public static  XmlProcessor createParser(AdContentType adContentData, AdSelector adSelector) {
		if (adContentData instanceof VastAdContentData) {
			return new VastXmlProcessor(adSelector);
		} else if (adContentData instanceof AdPayloadVast) {
			return new DisplayModelLoader(adSelector);
		}
		return null;
	}
}
