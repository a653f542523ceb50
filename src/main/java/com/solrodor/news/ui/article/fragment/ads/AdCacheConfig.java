/*
 * Describes the ad-view cache that ArticleAdManager registers with ContentCache: a fixed key plus
 * a Guava cache whose removal listener destroys each PublisherAdView taken out of it. Entries
 * removed because a new view was put under the same Content are left alive.
 */
package com.solrodor.news.ui.article.fragment.ads;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;

class AdCacheConfig implements ContentCache.CacheEntry {

  final ArticleAdManager host;
  private final RemovalListener<Content, PublisherAdView> removalListener;

  AdCacheConfig(ArticleAdManager host){
    this.host = host;

    // Any removal cause other than REPLACED, such as an explicit invalidation of the Content
    // entry, reaches destroy(), so a view must not be used again once its entry is gone.
    this.removalListener = notification -> {
      if (notification.getCause().equals(RemovalCause.REPLACED)) {
        // In some cases our code can replace views with new ones.
        // When it happens - we should not destroy an older one.
        return;
      }

      PublisherAdView adView = notification.getValue();
      // The notification value can be null, so destroy is only called on a present view.
      if (adView != null) {
        adView.destroy();
      }
    };
  }

  @Override
  public Integer getKey() {
    return ContentCache.CacheKeys.KEY_AD_VIEWS;
  }

  @Override
  public Cache getCache() {
    return CacheBuilder.newBuilder()
        .removalListener(removalListener)
        .build();
  }
}
