/*
 * Handles payloads of the DisplayXml type. It takes the click-through URL of a DisplayModel as the
 * asset path and builds settings without a computed display offset. Each display tracking call
 * maps to an event name that the base class sends, and open and visible events carry a count
 * suffix.
 */
package adserver.ad;

import android.content.Context;

import ad.settings.AdBehaviorSettings;
import ad.settings.AdComponents;
import ad.settings.AdValues;
import ad.xml.XmlModel;
import app.ad.display.xml.DisplayModel;
import adserver.log.Logger;
import tv.melsadex.adserver.parser.json.JsonAdData;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;

public class AdPayloadVast extends AdContentType {

	public AdPayloadVast(String placementId,
						 JsonAdData adData,
						 AdContentListener adContentData) {

		super(placementId, adData, adContentData);
		contentType = ContentType.CreativeDataDisplay;
	}

	@Override
	protected void applyParsedData(XmlModel xmlData) {
		// The factory pairs this class with a DisplayModelLoader; a model of any other type makes
		// this cast throw ClassCastException.
		DisplayModel model = (DisplayModel)xmlData;
		assetPath = model.getClickThroughUrl();
		clickUrl = assetPath;
	}

	@Override
	protected boolean loadSettings(JsonAdSettings adSettings) {
		if (adSettings == null) {
			Logger.reportError("DisplayAdContentData",
					"No Settings to load the Ad, aborting");
			return false;
		}

		// A failed values load stops here and leaves behavior and components unset, so isReady
		// stays false.
		values = new AdValues();
		if (!values.load(adSettings.mValues))
			return false;

		behavior = new AdBehaviorSettings();
		behavior.load(adSettings.mBehavior);

		components = new AdComponents(values.getPlacementFormat());
		// -1L is passed where the VAST subclass passes its computed display offset.
		components.load(adSettings.mComponents, -1L);
		return true;
	}

	public void trackClick(Context context) {
		trackEvent(context, app.ad.display.xml.TrackingEvent.click.toString());
	}

	public void trackOpen(Context context, int number) {
		// The name is the open event's name followed by a dash and the number, for example "-2"
		// for number 2.
		trackEvent(context, app.ad.display.xml.TrackingEvent.open.toString() + "-" + number);
	}

	public void trackClose(Context context) {
		trackEvent(context, app.ad.display.xml.TrackingEvent.close.toString());
	}

	public void trackVisible(Context context, int number) {
		// The first visibility sends the unsuffixed visible event before the "-1" one.
		if (number == 1)
			trackEvent(context, app.ad.display.xml.TrackingEvent.visible.toString());

		trackEvent(context, app.ad.display.xml.TrackingEvent.visible.toString() + "-" + number);
	}

	public void trackImpression(Context context) {
		trackEvent(context, app.ad.display.xml.TrackingEvent.impression.toString());
	}

	public void trackOpenExpand(Context context) {
		trackEvent(context, app.ad.display.xml.TrackingEvent.openExpand.toString());
	}

	public void trackSkip(Context context) {
		trackEvent(context, app.ad.display.xml.TrackingEvent.skip.toString());
	}
}
