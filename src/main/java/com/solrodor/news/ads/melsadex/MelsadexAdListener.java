package com.solrodor.news.ads.melsadex;

import tv.melsadex.sdk.publisher.h_2;
import tv.melsadex.utils.MelsadexError;

/**
 * Forwards ad lifecycle events to analytics after letting the base class handle them.
 */
class MelsadexAdListener extends h_2 {
  final MelsadexAdController controller;

  MelsadexAdListener(MelsadexAdController controller) {
    this.controller = controller;
  }

  @Override public void a(MelsadexError error) {
    super.a(error);
    // Reads the controller's session on every event, so the controller must outlive the ad.
    controller.session.getAnalyticsHelper().trackAdError(error.getErrorCode());
  }

  @Override public void d() {
    super.d();
    controller.session.getAnalyticsHelper().trackAdStarted();
  }

  @Override public void m() {
    super.m();
    controller.session.getAnalyticsHelper().trackAdResumed();
  }

  @Override public void o() {
    super.o();
    controller.session.getAnalyticsHelper().trackAdPaused();
  }
}
