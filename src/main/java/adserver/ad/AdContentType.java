/*
 * Loads one ad payload and reports each outcome to a listener. loadAd gets a media selector and an
 * XML parser from AdContentDataFactory and parses the payload content. It maps any parse failure
 * to a numeric error code. On success it checks the chosen media, lets the subclass read its
 * parsed fields and settings, and then signals onAdLoaded. Tracking calls look up URLs by event
 * name or take raw URLs, expand macros through resolveUrl, and pass each result to the listener's
 * onTrackingUrl instead of sending it here.
 */
package adserver.ad;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.settings.AdBehaviorSettings;
import ad.settings.AdComponents;
import ad.settings.AdValues;
import adserver.optout.ParameterManager;
import ad.media.MediaFileChecker;
import ad.xml.AdSelector;
import ad.xml.XmlModel;
import ad.xml.XmlParserError;
import ad.xml.XmlProcessor;
import net.jalvovia.HttpResponse;
import adserver.log.EventTracker;
import adserver.log.Logger;
import tv.melsadex.adserver.parser.json.JsonAdData;
import tv.melsadex.adserver.parser.json.jsonSettings.JsonAdSettings;
import tv.melsadex.utils.DeviceInfo;
import tv.melsadex.utils.MelsadexError;

/**
 * Subclasses supply applyParsedData and loadSettings. Until loadAd succeeds, there are no tracking
 * events or error URLs, and the media file is still unset.
 */
public abstract class AdContentType {

	private static String TAG = "AdContentData";

	// macros replaced by the current timestamp in seconds
	public static final String[] cacheBreakerMacros = new String[] {
			"RANDOM",
			"[TIMESTAMP]",
			"[CACHE_BREAKER]",
			"[RND]",
			"[CACHEBUSTING]", };

	/**
	 * Replace macros accordingly.
	 * 
	 * @param adAction
	 *            action related to the ad, eg: click, skip, etc... it can be
	 *            null
	 * @param mediaFile
	 *            the media file selected for this ad
	 * 
	 * @return the url with macro replaced if any
	 */
	public static String replaceMacros(Context context, String url,
			String adAction, String placementId, AdMedia mediaFile,
			Integer videoViewabilityPercent) {
		// A null url returns null before any replacement is tried.
		if (url == null)
			return null;

		// [ACTION] stays untouched when adAction is null, which is always the case when called
		// from resolveUrl.
		String after = adAction != null ? url.replace("[ACTION]", adAction) : url;

		// Device values are read on every call, so each resolved URL reflects the current network
		// type.
		after = after.replace("[DOMAIN]", DeviceInfo.getPackageName(context));
		after = after.replace("[BANDWIDTH]", DeviceInfo.getNetworkType(context));
		after = after.replace("[BUNDLEID]", DeviceInfo.getPackageName(context));
		after = after.replace("[ENV]", DeviceInfo.getSdkName());

		// Each optional macro is replaced only when its source value exists; otherwise the
		// bracketed token stays in the URL as sent.
		if (videoViewabilityPercent != null)
			after = after.replace("[VIEWABILITY]", String.valueOf(videoViewabilityPercent));

		if (placementId != null) {
			after = after.replace("[PID]", placementId);
		}

		if (mediaFile != null)
			after = after.replace("[ASSETURI]", mediaFile.toUri().toString());

		// Every cache-breaker macro gets the same seconds value, computed once per call; for
		// example, 12345678 ms becomes "12345".
		String currTimestampSeconds = String.valueOf(System.currentTimeMillis() / 1000);

		for (String macro : cacheBreakerMacros) {
			after = after.replace(macro, currTimestampSeconds);
		}

		// These values are read from ParameterManager's static fields at call time, so URLs
		// resolved before they are set keep the raw tokens.
		if (ParameterManager.advertisingId != null)
			after = after.replace("[DEVICEID]", ParameterManager.advertisingId);

		if (ParameterManager.limitAdTracking != null)
			after = after.replace("[LIMIT_TRACKING]",
					String.valueOf(ParameterManager.limitAdTracking));

		return after;
	}

	protected JsonAdData adData;

	protected AdBehaviorSettings behavior;

	/**
	 * Maps each event name to its tracking URLs. It is filled from the parsed XML during loading,
	 * and trackEvent looks names up here.
	 */
	protected HashMap<String, TrackingEvent> trackingEvents;
	/**
	 * Error URLs from the parsed model; while this is null, trackErrorCode does nothing at all.
	 */
	protected List<String> errorUrls;
	/**
	 * Media chosen by the XML model. It also feeds [ASSETURI] and the error log fields.
	 */
	protected AdMedia mediaFile;
	protected String placementId;
	private AdContentListener adListener;
	/**
	 * Fills [VIEWABILITY] in resolveUrl and stays 0 until setViewability is called.
	 */
	protected int viewability;
	protected Long duration;

	protected ContentType contentType;

	/**
	 * values, behavior and components are created by the subclass's loadSettings, and isReady
	 * checks all three.
	 */
	protected AdValues values;
	protected AdComponents components;
	/**
	 * Set by applyParsedData; when empty, the call buttons are hidden after settings load.
	 */
	protected String assetPath;
	/**
	 * The click-through URL of the ad, set by applyParsedData.
	 */
	protected String clickUrl;
	/**
	 * The id of the content showing this ad in AdContentRegistry.
	 */
	protected int registryId;

	public AdContentType(String placementId, JsonAdData adData,
						 AdContentListener listener) {

		super();
		this.placementId = placementId;
		this.adData = adData;
		this.adListener = listener;
		// The map exists from construction, so trackEvent before loading finds no events instead
		// of failing.
		trackingEvents = new HashMap<String, TrackingEvent>();
	}

	private void loadTrackingEvents(Long duration, XmlModel vastData) {
		// Entries are copied into the existing map, so parsed values overwrite any name already
		// present; a null result leaves the map unchanged.
		HashMap<String, TrackingEvent> trackingEventModels = vastData.getTrackingEvents(duration);
		if (trackingEventModels == null)
			return;
		for (Map.Entry<String, TrackingEvent> eventModelEntry : trackingEventModels.entrySet()) {
			trackingEvents.put(eventModelEntry.getKey(), eventModelEntry.getValue());
		}
	}

	private boolean loadAdContent(Context context, XmlModel xmlData) {

		// Checks run in order and each one stops the load. No media in the model gives code 300,
		// and no chosen media or URL gives 403. A failed media check gives 400 to 402.
		List<AdMedia> adMediaFiles = xmlData.getAds();
		if (adMediaFiles == null || adMediaFiles.isEmpty()) {
			trackErrorCode(context, 300);
			MelsadexError error = MelsadexError.XmlError;
			error.setAdditionalError(String.valueOf(300));
			adListener.onError(error);
			return false;
		}
		mediaFile = xmlData.getAd();
		if (mediaFile == null || mediaFile.url == null) {
			trackErrorCode(context, 403);
			MelsadexError error = MelsadexError.XmlError;
			error.setAdditionalError(String.valueOf(403));
			adListener.onError(error);
			return false;
		}
		HttpResponse httpResponse;
		// A null response or any other failure gives 400. A client timeout or service-unavailable
		// status gives 402, and not found gives 401.
		if ((httpResponse = MediaFileChecker.check(mediaFile)) == null
				|| !httpResponse.isSuccessful()) {
			MelsadexError error = MelsadexError.XmlError;
			int errorCode = 400;
			if (httpResponse != null &&
					(httpResponse.code() == HttpURLConnection.HTTP_CLIENT_TIMEOUT || httpResponse.code() == HttpURLConnection.HTTP_UNAVAILABLE)) {
				errorCode = 402;
			} else if (httpResponse != null && httpResponse.code() == HttpURLConnection.HTTP_NOT_FOUND) {
				errorCode = 401;
			}
			trackErrorCode(context, errorCode);
			error.setAdditionalError(String.valueOf(errorCode));
			adListener.onError(error);
			return false;
		}
		// applyParsedData must run before loadSettings because the VAST subclass computes the
		// display offset there and passes it to its components.
		applyParsedData(xmlData);
		loadTrackingEvents(duration, xmlData);
		if (!loadSettings(adData.getSettings())) {
			MelsadexError error = MelsadexError.WrongSettings;
			error.setAdditionalError("Failed to load settings");
			adListener.onError(error);
			return false;
		}

		// Without an asset path the call buttons are hidden.
		if (TextUtils.isEmpty(assetPath)) {
			// This runs after loadSettings because components is only created there.
			components.getCallToAction().setDisplay(false);
			components.getLabel().getCallButton().setDisplay(false);
		}

		// Reached only when every check above passed; each failure path calls onError once and
		// returns false.
		adListener.onAdLoaded();
		return true;
	}

	private void loadErrorUrls(XmlModel xmlData) {
		if (xmlData == null)
			return;
		errorUrls = xmlData.getErrorUrls();
	}

	protected abstract void applyParsedData(XmlModel xmlData);

	protected abstract boolean loadSettings(JsonAdSettings adSettings);

	public String getClickUrl() {
		return clickUrl;
	}

	public void setRegistryId(int registryId) {
		this.registryId = registryId;
	}

	public AdBehaviorSettings getBehavior() {
		return behavior;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public AdComponents getComponents() {
		return components;
	}

	public AdValues getValues() {
		return values;
	}

	public void setViewability(int viewability) {
		this.viewability = viewability;
	}

	public void loadAd(Context context) {
		// onLoadStarted always fires first, even if creating the selector fails right after.
		adListener.onLoadStarted();

		// The selector and parser are chosen by this object's subclass; any other subclass yields
		// null and an InternalError.
		AdSelector selector = AdContentDataFactory.createMediaPicker(
				this,
				context.getResources().getDisplayMetrics());
		if (selector == null) {
			MelsadexError.InternalError
					.setAdditionalError("Unable to create a mediaPicker");
			adListener.onError(MelsadexError.InternalError);
			return;
		}

		XmlProcessor parser = AdContentDataFactory.createParser(this, selector);
		if (parser == null) {
			MelsadexError.InternalError
					.setAdditionalError("Unable to create a mediaPicker");
			adListener.onError(MelsadexError.InternalError);
			return;
		}

		XmlParserError result = parser.process(adData.getContent());

		XmlModel data = parser.getModel();
		// With no model, errorUrls is still unset here, so code 100 reaches only the listener and
		// no tracking is sent.
		if (data == null) {
			trackErrorCode(context, 100);
			MelsadexError error = MelsadexError.XmlError;
			error.setAdditionalError(String.valueOf(100));
			adListener.onError(error);
			return;
		}
		// Error URLs are loaded before the parse result is checked, so the failure codes below can
		// still be tracked.
		loadErrorUrls(data);

		// PostValidation counts as success, like None. Any other result is mapped to a code; for
		// example, Timeout gives 301 and an unlisted result gives 900.
		if (result != XmlParserError.None && result != XmlParserError.PostValidation) {
			MelsadexError error = MelsadexError.XmlError;
			Logger.debug(TAG, "Error with xml Parsing : " + result.toString());
			int errorCode;
			switch (result) {
				case Timeout:
					errorCode = 301;
					break;
				case ExceededWrapperLimit:
					errorCode = 302;
					break;
				case XmlOpenOrDead:
					errorCode = 300;
					break;
				case XmlParse:
					errorCode = 100;
					break;
				case SchemaValidation:
					errorCode = 101;
					break;
				default:
					errorCode = 900;
					break;
			}
			trackErrorCode(context, errorCode);
			error.setAdditionalError(String.valueOf(errorCode));
			adListener.onError(error);
			return;
		}

		// The returned flag is ignored because success or failure has already been reported
		// through the listener.
		loadAdContent(context, data);
	}

	/**
	 * Does nothing without error URLs. Otherwise it logs an event with the placement, the code,
	 * and the media URL and type, using "-" for missing media values. It then sends each non-empty
	 * error URL with [ERRORCODE] set, for example to 402.
	 */
	public void trackErrorCode(Context context, int errorCode) {
		if (errorUrls == null)
			return;

		Logger.debug(TAG, "trackErrorCode errorCode:" + errorCode);

		// Any exception from the event log is swallowed so the error URLs are still sent.
		try {
			EventTracker.init(context)
					.logEvent("ve",
							true,
							"pid",
							placementId,
							"er",
							errorCode,
							"mdf",
							mediaFile != null && mediaFile.url != null ? mediaFile.url : "-",
							"mdt",
							mediaFile != null && !TextUtils.isEmpty(mediaFile.type) ? mediaFile.type : "-");
		} catch (Exception e) {
		}

		for (String url : errorUrls) {
			if (TextUtils.isEmpty(url))
				continue;
			trackUrl(context, url.replace("[ERRORCODE]", Integer.toString(errorCode)));
		}
	}

	/**
	 * Unknown names send nothing. Known ones send every URL after macro expansion, and an empty
	 * URL list only logs.
	 */
	protected void trackEvent(Context context, String name) {
		TrackingEvent event = trackingEvents.get(name);
		if (event == null)
			return;

		if (!event.getUrls().isEmpty()) {
			for (String url : event.getUrls()) {
				url = resolveUrl(context, url);
				Logger.verbose(TAG, "sendTrackingEvent: " + event.getName() + " " + url);
				adListener.onTrackingUrl(url);
			}
		} else {
			Logger.verbose(TAG, "sendTrackingEvent: event " + event.getName()
					+ " does not exist.");
		}
	}

	/**
	 * Macros are resolved before the URL is handed to the listener; a null url is dropped.
	 */
	protected void trackUrl(Context context, String url) {
		if (url == null)
			return;

		Logger.verbose(TAG, "sendUrlEvent: " + url);
		adListener.onTrackingUrl(resolveUrl(context, url));
	}

	protected void trackUrls(Context context, List<String> urls) {
		if (urls == null || urls.isEmpty())
			return;

		for (String url : urls) {
			trackUrl(context, url);
		}
	}

	/**
	 * Fills macros with no action, the current placement, the chosen media and the viewability
	 * value; subclasses may add more tokens on top.
	 */
	public String resolveUrl(Context context, String url) {
		if (url == null)
			return null;
		return AdContentType.replaceMacros(context, url, null, placementId,
				mediaFile, viewability);
	}

	public ContentType getContentType() {
		return contentType;
	}

	public AdMedia getMediaFile() {
		return mediaFile;
	}

	/**
	 * True once loadSettings has created all three settings objects.
	 */
	public boolean isReady() {
		return behavior != null && components != null && values != null;
	}

	public enum ContentType {
		CreativeDataVast, CreativeDataDisplay
	}
}
