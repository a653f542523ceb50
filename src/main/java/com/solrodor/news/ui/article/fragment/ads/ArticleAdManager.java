/*
 * Runs the two ads of one article screen, a banner and an MPU, each through its own
 * BannerAdController fed by a source that builds its view and request. The constructor registers
 * the ad cache with the host's ContentCache, resolves the ad id and the personalisation flag that
 * both sources read through package fields, and builds the controllers. Callers drive loadAds and
 * destroyAds; when an ad loads, its source calls recordAdView to store the view in that cache
 * under the host's Content, and removal from the cache destroys it.
 */
package com.solrodor.news.ui.article.fragment.ads;

import android.content.Context;
import android.content.res.Resources;

import app.glide.AvailabilityCheck;
import app.util.ContextUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.Taco;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.article.presenter.ArticleView2;
import com.solrodor.news.privacy.PrivacyManager;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;
import com.walesonline.R;

public class ArticleAdManager {

  final Context context;
  final String articleId;
  final ArticleAdHost host;

  private final BannerAdController bannerAds;
  private final BannerAdController mpuAds;
  private final AvailabilityCheck networkChecker;

  final boolean restricted;
  final SessionComponent tracker;
  final String adId;

  private final ContentCache.CacheEntry cacheConfig = new AdCacheConfig(this);

  public ArticleAdManager(Context context, String articleId, ArticleAdHost host,
                          AvailabilityCheck availabilityCheck, SessionComponent tracker,
                          PrivacyManager privacyManager, String articleTags) {
    this.context = context;
    this.articleId = articleId;
    this.host = host;
    this.networkChecker = availabilityCheck;

    // Registered in the constructor, before loadAds can be called, so the key recordAdView writes
    // under is already known to the cache.
    this.host.getContentCache().registerCache(cacheConfig);

    this.adId = resolveAdId(getContext());

    this.bannerAds = new BannerAdController(createBannerSource(articleTags));
    this.mpuAds = new BannerAdController(createMpuSource(articleTags));

    // True when personalisation is off; every request built by the banner and MPU sources passes
    // it on.
    this.restricted = !privacyManager.isPersonalisationEnabled();
    this.tracker = tracker;
  }

  final Context getContext() {
    return context;
  }

  final boolean isNetworkAvailable() {
    return networkChecker.isAvailable();
  }

  public void destroyAds() {
    bannerAds.destroyAd();
    mpuAds.destroyAd();
  }

  public void loadAds() {
    bannerAds.loadAd();
    mpuAds.loadAd();
  }

  /**
   * The cast throws if the activity found from the context is not an ArticleView2; a null Taco
   * falls back to the id built from resources.
   */
  private static String resolveAdId(Context context) {
    Taco data = ((ArticleView2) ContextUtils.findActivity(context)).getTaco();
    return data != null ? data.getAdId() : defaultAdId(context);
  }

  private static String defaultAdId(Context context) {
    Resources res = context.getResources();
    String mainAppDomain = res.getString(R.string.main_app_domain).replace("www.", "");
    return res.getString(R.string.default_ad_id, mainAppDomain);
  }

  private BannerAdController.AdViewSource createMpuSource(String articleTags) {
    return new MpuAdSource(this, articleTags);
  }

  private BannerAdController.AdViewSource createBannerSource(String articleTags) {
    return new BannerAdSource(this, articleTags);
  }

  final void recordAdView(Content content, PublisherAdView adView) {
    // Fails with IllegalStateException rather than caching a view under a null Content.
    if (content == null) {
      throw new IllegalStateException("Content shouldn't be null!");
    }

    // Putting a new view under a Content that already has one replaces it, and the cache listener
    // leaves the replaced view undestroyed.
    host.getContentCache().putCached(cacheConfig.getKey(), content, adView);
  }

  /**
   * Implemented by the article screen: it supplies the cache plus the list position and Content of
   * each ad slot, and receives the position of a loaded ad. A negative position from either getter
   * makes the source drop the loaded ad.
   */
  public interface ArticleAdHost {

    ContentCache getContentCache();

    int getMpuPosition();

    Content getMpuContent();

    int getBannerPosition();

    Content getBannerContent();

    void setAdPosition(int position);
  }
}
