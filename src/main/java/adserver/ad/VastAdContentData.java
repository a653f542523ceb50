/*
 * Handles VastXml payloads. After parsing it keeps the duration, video URL, impression URLs and
 * the chosen video asset. It also derives a display offset, which settings loading passes to the
 * components. Each player event maps to one or two named tracking events. Progress events are
 * looked up by whole seconds of playhead. That same playhead fills [CONTENTPLAYHEAD] in every URL
 * this class resolves, so trackProgress calls affect later tracking URLs.
 */
package adserver.ad;

import android.content.Context;

import java.util.List;

import ad.settings.AdBehaviorSettings;
import ad.settings.AdComponents;
import ad.settings.AdValues;
import ad.xml.XmlModel;
import ad.xml.util.XmlNodeUtil;
import sdk.ads.adserver.parser.xml.vast.model.VastMediaFile;
import sdk.ads.adserver.parser.xml.vast.model.VastModel;
import sdk.ads.adserver.parser.xml.vast.model.VastTrackingEvent;
import adserver.log.Logger;
import internal.sdk.ads.tracking.AdTracker;
import tv.melsadex.adserver.parser.json.JsonAdData;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;

public class VastAdContentData extends AdContentType implements AdTracker {

	/**
	 * Parsed from the model's duration and used with the model offset to derive displayOffset.
	 */
	private long durationMs;
	private String videoUrl;
	private List<String> impressionUrls;
	private VastMediaFile videoAsset;
	private String adParameters;
	/**
	 * Impressions are sent once per ad, the first time it is shown.
	 */
	private boolean shown;

	private long displayOffset;
	/**
	 * The last whole second passed to trackProgress; 0 until then.
	 */
	private long playheadSeconds;

	public VastAdContentData(String placementId, JsonAdData adData,
			AdContentListener adContentData) {

		super(placementId, adData, adContentData);
		contentType = ContentType.CreativeDataVast;
	}

	public void trackProgress(Context context, long positionMs) {
		// Integer division truncates: 12500 ms gives second 12 and a lookup of the progress name
		// followed by "-12". A second with no matching event sends nothing and only logs.
		playheadSeconds = positionMs / 1000;
		String trackingName = VastTrackingEvent.progress.toString() + "-"
				+ Long.toString(playheadSeconds);
		TrackingEvent event = trackingEvents.get(trackingName);
		if (event != null) {
			trackEvent(context, trackingName);
		} else {
			Logger.debug("VastAdContentData", "trackProgressEvent already process");
		}
	}

	@Override
	protected void applyParsedData(XmlModel xmlData) {
		// The factory pairs this class with a VastXmlProcessor; a model of any other type makes
		// this cast throw ClassCastException.
		VastModel model = (VastModel) xmlData;
		duration = durationMs = XmlNodeUtil.parseDuration(model.getDuration());
		videoUrl = model.getMediaUrl();
		impressionUrls = model.getImpressionUrls();
		clickUrl = model.getClickThroughUrl();
		adParameters = model.getAdParameters();
		videoAsset = model.getVideoAsset();
		// The asset path is the video asset's URL, and it decides later whether the call buttons
		// stay visible.
		assetPath = videoAsset.getUrl();
		// The offset is parsed with the duration as context, and loadSettings reads the result, so
		// this must run first.
		displayOffset = XmlNodeUtil.parseOffset(Long.valueOf(durationMs), model.getOffset());
	}

	@Override
	protected boolean loadSettings(JsonAdSettings adSettings) {
		if (adSettings == null) {
			Logger.reportError("VastAdContentData",
					"No Settings to load the Ad, aborting");
			return false;
		}

		values = new AdValues();
		if (!values.load(adSettings.mValues))
			return false;

		behavior = new AdBehaviorSettings();
		behavior.load(adSettings.mBehavior);

		components = new AdComponents(values.getPlacementFormat());
		// Unlike the display subclass, the components here receive the offset computed in
		// applyParsedData.
		components.load(adSettings.mComponents, displayOffset);
		return true;
	}

	public void trackClick(Context context) {
		// The click event name comes from the video asset rather than from a fixed tracking event
		// constant.
		String clickEvent = videoAsset.getClickEventName();
		trackEvent(context, clickEvent);
	}

	@Override
	public String resolveUrl(Context context, String url) {
		// Base macros are filled first. Then [CONTENTPLAYHEAD] is set from the last progress
		// second, formatted by XmlNodeUtil.formatTime.
		String resolvedUrl = super.resolveUrl(context, url);
		String resolvedCP = resolvedUrl.replace("[CONTENTPLAYHEAD]",
				XmlNodeUtil.formatTime(playheadSeconds));
		return resolvedCP;
	}

	public void trackComplete(Context context) {
		trackEvent(context, VastTrackingEvent.complete.toString());
	}

	public void trackCreativeView(Context context) {
		trackEvent(context, VastTrackingEvent.creativeView.toString());
	}

	public void trackFirstQuartile(Context context) {
		trackEvent(context, VastTrackingEvent.firstQuartile.toString());
	}

	public void trackImpressions(Context context) {
		// Impression URLs are sent directly, not through the tracking event map.
		trackUrls(context, impressionUrls);
	}

	public void trackMidpoint(Context context) {
		trackEvent(context, VastTrackingEvent.midpoint.toString());
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void trackMute(Context context) {
		trackEvent(context, VastTrackingEvent.mute.toString());
	}

	public void trackPause(Context context) {
		trackEvent(context, VastTrackingEvent.pause.toString());
	}

	public void trackResume(Context context) {
		trackEvent(context, VastTrackingEvent.resume.toString());
	}

	public void trackRewind(Context context) {
		trackEvent(context, VastTrackingEvent.rewind.toString());
	}

	public void trackSkip(Context context) {
		// A skip also reports close, in that order.
		trackEvent(context, VastTrackingEvent.skip.toString());
		trackEvent(context, VastTrackingEvent.close.toString());
	}

	public void trackStart(Context context) {
		trackEvent(context, VastTrackingEvent.start.toString());
	}

	public void trackThirdQuartile(Context context) {
		trackEvent(context, VastTrackingEvent.thirdQuartile.toString());
	}

	public void trackUnmute(Context context) {
		trackEvent(context, VastTrackingEvent.unmute.toString());
	}

	/** The ad is ready to show: its creative view. */
	public void trackReady(Context context) {
		trackCreativeView(context);
	}

	/** The ad is shown: its impressions. */
	public void trackShown(Context context) {
		if (!shown) {
			shown = true;
			trackImpressions(context);
		}
	}

	/** The ad goes back to its start. */
	public void trackReset(Context context) {
		trackRewind(context);
	}

	public void trackClose(Context context) {
		trackEvent(context, VastTrackingEvent.close.toString());
	}

	/** The VPAID ad's parameters (AdParameters), null when none. */
	public String getAdParameters() {
		return adParameters;
	}

	public void trackCollapse(Context context) {
		// Collapse also reports exitFullscreen, and expand below also reports fullscreen.
		trackEvent(context, VastTrackingEvent.collapse.toString());
		trackEvent(context, VastTrackingEvent.exitFullscreen.toString());
	}

	public void trackExpand(Context context) {
		trackEvent(context, VastTrackingEvent.expand.toString());
		trackEvent(context, VastTrackingEvent.fullscreen.toString());
	}
}
