package adserver.client;

import adserver.ad.AdContentType;
import tv.melsadex.utils.MelsadexError;

/**
 * Implement this interface to receive Ad Server call results
 */
public interface AdRequestListener {
    /**
     * Called when an ad is ready to be displayed
     *
     * @param container An instance of a class implementing {@link AdContentType}
     */
    void onAdReady(AdContentType container);

    /**
     * Called any error occurs during the request
     *
     * @param error The error that occurred
     */
    void onError(MelsadexError error);
}
