/* Stand-in for the Google Mobile Ads SDK (see AdUnits): the error code it reports for a unit it does not fill. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }
}
