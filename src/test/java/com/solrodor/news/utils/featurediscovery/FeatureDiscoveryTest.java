package com.solrodor.news.utils.featurediscovery;

import android.app.Activity;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.ProgramStart;
import com.walesonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The main screen's feature hint, asked for as the main controller asks: shown once, and not again
 * on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureDiscoveryTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void mainHintShowsOnce() throws Exception {
        host.serve(0);
        Activity main = ProgramStart.startToMainScreen();
        FeatureDiscoveryManager hints = new ObjectGraph().get(FeatureDiscoveryManager.class);

        int before = ShadowToast.shownToastCount();
        hints.showFeature(main, FeatureDiscoveryManager.MAIN_FEATURE_ID, null);
        assertEquals(main.getString(R.string.mini_player_tooltip), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, ShadowToast.shownToastCount());

        Activity again = ProgramStart.startToMainScreen();
        new ObjectGraph().get(FeatureDiscoveryManager.class).showFeature(again, FeatureDiscoveryManager.MAIN_FEATURE_ID, null);
        assertEquals(before + 1, ShadowToast.shownToastCount());
    }
}
