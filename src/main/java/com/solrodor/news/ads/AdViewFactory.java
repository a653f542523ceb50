/*
 * Creates Ad Manager views for a given ad unit and a fixed set of accepted sizes; both public
 * methods pass their sizes to createAdView.
 */
package com.solrodor.news.ads;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdViewFactory {

  public static PublisherAdView createBannerAdView(Context context, String unit) {
    return createAdView(context, unit, AdSize.BANNER);
  }

  public static PublisherAdView createRectangleAdView(Context context, String unit) {
    // Accepts either a 300x250 medium rectangle or a 1x1 size in the same view.
    return createAdView(context, unit, AdSize.MEDIUM_RECTANGLE, new AdSize(1, 1));
  }

  private static PublisherAdView createAdView(Context context, String unit, AdSize... sizes) {
    PublisherAdView adView = new PublisherAdView(context);
    adView.setAdUnitId(unit);
    adView.setAdSizes(sizes);
    return adView;
  }
}
