/*
 * Builds an article ad request and reads back its AdMob network extras and custom targeting. With
 * false as the first argument the request carries no AdMob extras bundle. The section "Top
 * Stories" becomes the storymeta value "top-stories", and the article id goes into oid unchanged.
 */
package com.solrodor.news.ads;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Personalised ads with the privacy consent (ArticleAdsTest: refused, the request says so). */
@RunWith(RobolectricTestRunner.class)
public class AdRequestFactoryTest {

    @Test
    public void requestWithTheConsentIsPersonalisedAndCarriesTheArticlesTargeting() {
        PublisherAdRequest personalised = AdRequestFactory.buildArticleRequest(false, "Top Stories", "1001");
        assertNull(personalised.getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals("top-stories", personalised.getCustomTargeting().get("storymeta"));
        assertEquals("1001", personalised.getCustomTargeting().get("oid"));
    }
}
