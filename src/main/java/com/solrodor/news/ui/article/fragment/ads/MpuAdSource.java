/*
 * Supplies the MPU slot for BannerAdController: a rectangle view and a story request built from
 * the manager's ad id, privacy flag, tags and article id. It differs from the banner source in its
 * enable flag, its analytics events and a size check that drops any loaded ad whose width or
 * height is 1 or less.
 */
package com.solrodor.news.ui.article.fragment.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ads.AdRequestFactory;
import com.solrodor.news.ads.AdViewFactory;
import com.walesonline.R;

class MpuAdSource implements BannerAdController.AdViewSource {

  final ArticleAdManager host;
  final String articleTags;

  MpuAdSource(ArticleAdManager host, String articleTags) {
    this.host = host;
    this.articleTags = articleTags;
  }

  @Override public PublisherAdView createAdView() {
    return AdViewFactory.createRectangleAdView(host.context, host.adId);
  }

  @Override public PublisherAdRequest createAdRequest() {
    return AdRequestFactory
        .buildStoryRequest(host.restricted, articleTags, host.articleId);
  }

  @Override public boolean isEnabled() {
    return !TextUtils.isEmpty(host.adId)
        && host.getContext().getResources().getBoolean(R.bool.advert_mpu_enabled)
        && host.isNetworkAvailable();
  }

  @Override public void onAdClicked() {
    host.tracker.getAnalyticsHelper().mpuClicked();
  }

  @Override public void onAdViewLoaded(PublisherAdView adView) {
    timber.log.Timber.d("#onMpuLoaded[%s]: %s", host.articleId,
        adView.getAdSize());

    // We have 1x1 ad.
    if (adView.getAdSize().getWidth() <= 1 || adView.getAdSize().getHeight() <= 1) {
      timber.log.Timber.d("Actually, DFP returned us a 1x1 fake advert. MPU will not load.");
      return;
    }

    // As with the banner, a negative position leaves the ad uncached, untracked and unplaced.
    int position = host.host.getMpuPosition();
    if (position < 0) {
      return;
    }

    Content content = host.host.getMpuContent();

    host.recordAdView(content, adView);

    host.tracker.getAnalyticsHelper().mpuLoaded();
    host.host.setAdPosition(position);
  }
}
