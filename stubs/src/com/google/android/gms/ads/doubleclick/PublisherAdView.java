/*
 * Stand-in for the Google Mobile Ads SDK's PublisherAdView (see AdUnits): for a display unit of the
 * data file, loadAd fills the view with a plain view of the first requested size; for any other
 * unit it reports ERROR_CODE_NO_FILL. The request it sent is kept (getSentRequest, the stand-in's own
 * member): what the ad server would receive.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private PublisherAdRequest sentRequest;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize getAdSize() {
        return adSizes.length == 0 ? null : adSizes[0];
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public PublisherAdRequest getSentRequest() {
        return sentRequest;
    }

    public void loadAd(PublisherAdRequest request) {
        sentRequest = request;
        boolean fills = com.google.android.gms.ads.AdUnits.fillsDisplay(adUnitId);
        // On the main thread, attached to a window or not (a View's own post waits for attachment).
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (fills && getAdSize() != null) {
                float density = getResources().getDisplayMetrics().density;
                View creative = new View(getContext());
                creative.setBackgroundColor(Color.rgb(0x3f, 0x6f, 0xb5));
                removeAllViews();
                addView(creative, new LayoutParams((int) (getAdSize().getWidth() * density),
                        (int) (getAdSize().getHeight() * density)));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
