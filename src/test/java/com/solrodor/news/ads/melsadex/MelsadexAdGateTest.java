/*
 * Feeds one gate a sequence of articles and placements and records which calls say to show the
 * in-read ad. Ineligible calls leave the gate's count unchanged, so the six eligible calls that
 * follow are counted from the first.
 */
package com.solrodor.news.ads.melsadex;

import com.solrodor.library.data.data.ArticleUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The gate's own rule: the first of every five eligible articles carries the in-read ad. */
@RunWith(RobolectricTestRunner.class)
public class MelsadexAdGateTest {

    /**
     * Only the type varies; every other field is a fixed placeholder.
     */
    private static ArticleUi article(String type) {
        return new ArticleUi("1", "1", "1", "", "", "", 0L, 0L, Collections.emptyList(), "Heading", "", type,
                "image", "", "", "", "", "topStories", Collections.emptyList(), "", false, false, false, 0);
    }

    @Test
    public void picksTheFirstOfEveryFiveEligibleArticlesAndNeverALiveOneOrWithoutPlacement() {
        MelsadexAdGate gate = new MelsadexAdGate();
        // Neither is eligible, and neither counts towards the five.
        assertFalse(gate.shouldShowAd("inread-video", article("live-event")));
        assertFalse(gate.shouldShowAd("", article("news")));

        List<Boolean> picks = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            picks.add(gate.shouldShowAd("inread-video", article("news")));
        }
        // The first and sixth eligible calls pick, that is counts 0 and 5, one in every five.
        assertEquals(Arrays.asList(true, false, false, false, false, true), picks);
    }
}
