/*
 * Receives load progress, errors and resolved tracking URLs to send.
 */
package adserver.ad;

import tv.melsadex.utils.MelsadexError;

public interface AdContentListener {
	void onLoadStarted();
	void onAdLoaded();
	void onTrackingUrl(String url);
	void onError(MelsadexError error);
}
