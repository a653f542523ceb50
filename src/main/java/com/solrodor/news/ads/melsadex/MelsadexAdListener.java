/*
 * Forwards Melsadex ad lifecycle callbacks to analytics through the controller's session: each
 * override first runs the base PublisherListener behaviour, then reports a request, a load, a
 * failure with its error code, or a browser opening, which is recorded as a click.
 */
package com.solrodor.news.ads.melsadex;

import tv.melsadex.sdk.publisher.PublisherListener;
import tv.melsadex.utils.MelsadexError;

class MelsadexAdListener extends PublisherListener {
  final MelsadexAdController controller;

  MelsadexAdListener(MelsadexAdController controller) {
    this.controller = controller;
  }

  @Override public void onAdFailed(MelsadexError error) {
    super.onAdFailed(error);
    controller.session.getAnalyticsHelper().melsadexFailLoading(error.getErrorCode());
  }

  @Override public void onAdWillLoad() {
    super.onAdWillLoad();
    controller.session.getAnalyticsHelper().melsadexAdRequested();
  }

  @Override public void onAdDidLoad() {
    super.onAdDidLoad();
    controller.session.getAnalyticsHelper().melsadexAdLoaded();
  }

  @Override public void onVideoDidOpenBrowser() {
    super.onVideoDidOpenBrowser();
    controller.session.getAnalyticsHelper().melsadexAdClicked();
  }
}
