/*
 * Checks the onboarding pages built from the configuration that the content server returns, with a
 * fresh ContentStandIn for each test. The first test loads the configuration before reading, then
 * walks the pages in order with getNextPageAndUpdate until it returns null. The second reads
 * without loading any configuration and expects the failure to come wrapped in an
 * ExecutionException.
 */
package com.solrodor.library.data.cache.dbcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solrodor.library.ContentStandIn;
import com.solrodor.library.data.data.tacos.OnBoarding;
import com.solrodor.library.data.data.tacos.OnBoardingPage;
import com.solrodor.library.data.network.config.ConfigRequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingDataStoreTest {

    private ContentStandIn standIn;

    @Before
    public void setUp() throws IOException {
        standIn = ContentStandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void givesTheOnboardingPagesOfTheConfigurationWithoutDeprecatedGroups() throws Exception {
        // The store reads what this load saved; skipping the load is what the second test does.
        standIn.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();

        OnBoarding onBoarding = standIn.graph.get(OnBoardingDataStore.class).get();

        // Three pages remain once the configuration is turned into onboarding pages.
        assertEquals(3, onBoarding.getNumOfPages());
        OnBoardingPage sections = onBoarding.getNextPageAndUpdate();
        assertEquals("sections", sections.getTopicGroupKey());
        assertEquals("Your news", sections.getOnBoardingText().getTitle());
        // The image path is resolved against the server's base URL.
        assertEquals(standIn.server.baseUrl() + "images/onboarding-sections.png", sections.getImageUrl());
        OnBoardingPage places = onBoarding.getNextPageAndUpdate();
        assertEquals("Places", places.getSettingsTitle());
        assertEquals(1, places.getPosition());
        assertEquals("news", places.getDependencies().getTopicKey());
        assertEquals("podcasts", onBoarding.getNextPageAndUpdate().getTopicGroupKey());
        // Each call moves one page forward; after the third page the next call gives null.
        assertNull(onBoarding.getNextPageAndUpdate());
    }

    @Test
    public void failsWithOnboardingNotFoundWhenNoneIsStored() {
        try {
            // Reading before any configuration is loaded has nothing stored to build pages from.
            standIn.graph.get(OnBoardingDataStore.class).get();
            fail();
        } catch (ExecutionException e) {
            // The store's own exception arrives as the cause, not thrown directly.
            assertTrue(e.getCause() instanceof OnboardingNotFoundException);
        }
    }
}
