/* Stand-in for the Google Mobile Ads SDK's AdMob adapter class (see com.google.android.gms.ads.AdUnits): it only keys network extras. */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
