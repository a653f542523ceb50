/*
 * Supplies the banner slot for BannerAdController: a banner-size view and an article request built
 * from the manager's ad id, privacy flag, tags and article id. Its callbacks report clicks and
 * loads to analytics and hand a loaded view to the article screen.
 */
package com.solrodor.news.ui.article.fragment.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ads.AdRequestFactory;
import com.solrodor.news.ads.AdViewFactory;
import com.walesonline.R;

class BannerAdSource implements BannerAdController.AdViewSource {
  final ArticleAdManager host;
  final String articleTags;

  BannerAdSource(ArticleAdManager host, String articleTags) {
    this.host = host;
    this.articleTags = articleTags;
  }

  @Override public PublisherAdView createAdView() {
    return AdViewFactory.createBannerAdView(host.context, host.adId);
  }

  @Override public PublisherAdRequest createAdRequest() {
    return AdRequestFactory
          .buildArticleRequest(host.restricted, articleTags, host.articleId);
  }

  /**
   * All three must hold: a non-empty ad id, the banner_ad_enabled flag, and a network connection.
   */
  @Override public boolean isEnabled() {
    return !TextUtils.isEmpty(host.adId)
        && host.getContext().getResources().getBoolean(R.bool.banner_ad_enabled)
        && host.isNetworkAvailable();
  }

  @Override public void onAdClicked() {
    host.tracker.getAnalyticsHelper().bannerClicked();
  }

  @Override public void onAdViewLoaded(PublisherAdView adView) {
    timber.log.Timber.d("#onBannerLoaded[%s]: %s", host.articleId,
        adView.getAdSize());

    // A negative position means the screen has no banner slot; the ad is then not cached, tracked
    // or placed.
    int position = host.host.getBannerPosition();
    if (position < 0) {
      return;
    }

    Content content = host.host.getBannerContent();
    // Cached before the host learns the position, so the view is already stored when the host
    // reacts to setAdPosition.
    host.recordAdView(content, adView);

    host.tracker.getAnalyticsHelper().bannerLoaded();

    host.host.setAdPosition(position);
  }
}
