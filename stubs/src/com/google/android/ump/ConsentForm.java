/* Stand-in for the consent SDK's ConsentForm (see UserMessagingPlatform). */
package com.google.android.ump;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
