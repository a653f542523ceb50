/*
 * Builds Google Ad Manager requests with fixed key-value targeting for article and home screens.
 * The article and story builders set the same four keys, with storymeta taken from the section
 * through normalizeStoryMeta, while the home builder sets only platform and templ. When
 * limitAdTracking is set, every builder attaches AdMob network extras that ask for
 * non-personalized ads.
 */
package com.solrodor.news.ads;

import android.os.Bundle;

import app.util.CommonUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.Locale;

public class AdRequestFactory {

  public static PublisherAdRequest buildArticleRequest(boolean limitAdTracking,
      String section, String id) {
    PublisherAdRequest.Builder b = new PublisherAdRequest.Builder()
        .addCustomTargeting("templ", "article")
        .addCustomTargeting("platform", "app")
        .addCustomTargeting("storymeta", normalizeStoryMeta(section))
        .addCustomTargeting("oid", id);
    // Without the flag no extras bundle is added at all.
    if (limitAdTracking) {
      b.addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras());
    }
    return b.build();
  }

  /**
   * Sets the same targeting as buildArticleRequest, including templ=article.
   */
  public static PublisherAdRequest buildStoryRequest(boolean limitAdTracking, String section, String id) {
    PublisherAdRequest.Builder b = new PublisherAdRequest.Builder()
        .addCustomTargeting("templ", "article")
        .addCustomTargeting("platform", "app")
        .addCustomTargeting("storymeta", normalizeStoryMeta(section))
        .addCustomTargeting("oid", id);
    if (limitAdTracking) {
      b.addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras());
    }
    return b.build();
  }

  public static PublisherAdRequest buildHomeRequest(boolean limitAdTracking) {
    // templ gets the single value "home,index", comma included, not two separate values.
    PublisherAdRequest.Builder b = new PublisherAdRequest.Builder()
        .addCustomTargeting("platform", "app")
        .addCustomTargeting("templ", "home,index");
    if (limitAdTracking) {
      b.addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras());
    }
    return b.build();
  }

  private static Bundle createNonPersonalizedExtras() {
    // The capacity is 1 because only the npa key is stored; "1" is the AdMob value that requests
    // non-personalized ads.
    Bundle b = new Bundle(1);
    b.putString("npa", "1");
    return b;
  }

  private static String normalizeStoryMeta(String input) {
    return CommonUtils.slugify(input).toLowerCase(Locale.UK);
  }
}
