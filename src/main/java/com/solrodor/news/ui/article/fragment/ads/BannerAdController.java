/*
 * Manages one ad slot: loadAd asks its AdViewSource whether the slot is enabled, builds a fresh
 * view, attaches a BannerAdListener and starts a request, while destroyAd tears down the current
 * view. The listener reports loads and clicks back to this controller's source.
 */
package com.solrodor.news.ui.article.fragment.ads;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

class BannerAdController {

  final AdViewSource source;
  PublisherAdView adView;

  BannerAdController(AdViewSource source) {
    this.source = source;
  }

  void destroyAd() {
    if (adView != null) {
      adView.setAdListener(null);
      adView.removeAllViews();
      adView.destroy();
    }
  }

  void loadAd() {
    if (!source.isEnabled()) {
      return;
    }

    adView = source.createAdView();
    adView.setAdListener(new BannerAdListener(this));

    PublisherAdRequest request = source.createAdRequest();
    adView.loadAd(request);
  }

  interface AdViewSource {

    PublisherAdView createAdView();

    PublisherAdRequest createAdRequest();

    boolean isEnabled();

    void onAdClicked();

    void onAdViewLoaded(PublisherAdView adView);
  }
}
