/*
 * Relays ad events to the owning controller's source: leaving the application counts as a click,
 * and a load passes on the controller's current view.
 */
package com.solrodor.news.ui.article.fragment.ads;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
  final BannerAdController owner;

  BannerAdListener(BannerAdController owner) {
    this.owner = owner;
  }

  @Override public void onAdLeftApplication() {
    owner.source.onAdClicked();
  }

  @Override public void onAdLoaded() {
    owner.source.onAdViewLoaded(owner.adView);
  }
}
