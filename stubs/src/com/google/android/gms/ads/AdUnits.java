/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not reachable here): the ad units it
 * fills, read from stubs/data/gma/ad_units.json. A native unit gets its headline, body, advertiser
 * and call to action; a display unit (banner or MPU) a plain view of the requested
 * size. Any other unit gets the SDK's no-fill error code. Nothing is clicked or bought by itself.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class AdUnits {
    private AdUnits() {
    }

    private static JSONObject read() {
        try {
            return new JSONObject(stubs.StubServer.data("gma/ad_units.json"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/data/gma/ad_units.json", e);
        }
    }

    /** The native ad for the unit, or null when the data file names none for it. */
    static UnifiedNativeAd nativeAd(String adUnitId) {
        JSONObject ad = read().optJSONObject("native");
        ad = ad == null ? null : ad.optJSONObject(adUnitId);
        if (ad == null) {
            return null;
        }
        return new UnifiedNativeAd(ad.optString("headline"), ad.optString("body"),
                ad.optString("advertiser"), ad.optString("callToAction"));
    }

    public static boolean fillsDisplay(String adUnitId) {
        JSONArray units = read().optJSONArray("display");
        for (int i = 0; units != null && i < units.length(); i++) {
            if (units.optString(i).equals(adUnitId)) {
                return true;
            }
        }
        return false;
    }

    /** Callbacks reach the listener on the main thread, as the SDK delivers them. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
