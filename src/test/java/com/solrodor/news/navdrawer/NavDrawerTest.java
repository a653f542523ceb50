/*
 * Starts the launcher while serving content, then takes the NavDrawerNavigation that the
 * configuration's provider builds for the launcher's context. It calls each of the drawer's
 * actions in turn. After each call it checks the next started intent: its target screen and, for
 * the two policy pages, the URL extra taken from a string resource.
 */
package com.solrodor.news.navdrawer;

import android.content.Context;
import android.content.Context;
import android.content.Intent;

import com.alsazo.account.AlsaZoProfileActivity;
import com.jaltevio.navdrawer.NavDrawerConfigHolder;
import com.jaltevio.navdrawer.NavDrawerNavigation;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.privacy.PrivacySetupActivity;
import com.solrodor.news.ui.dev_options.DeveloperOptionsActivity;
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The drawer's items, through the navigation the start gives the drawer: each reaches the screen its
 * adapter names.
 */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void drawerItemsReachTheirScreens() throws Exception {
        host.serve(0);
        // The drawer's screen: the program's launcher, once its set-up is done.
        Context main = ProgramStart.launch();
        // Takes the main screen's start, so the next awaited intent is the first one the drawer's
        // actions start.
        ProgramStart.awaitNextStarted();
        NavDrawerNavigation navigation = NavDrawerConfigHolder.config.getNavigationProvider().invoke(main);

        navigation.openPrivacyPolicy();
        Intent privacyPolicy = ProgramStart.awaitNextStarted();
        assertEquals(TermsPolicyActivity.class.getName(), privacyPolicy.getComponent().getClassName());
        // The page shows the URL passed in this extra, read from the string resource.
        assertEquals(main.getString(R.string.privacy_policy), privacyPolicy.getStringExtra("TERMS_POLICY_URL"));

        navigation.openTermsAndConditions();
        Intent terms = ProgramStart.awaitNextStarted();
        // Only the URL is checked here; it is what tells the terms page from the privacy page.
        assertEquals(main.getString(R.string.terms_conditions), terms.getStringExtra("TERMS_POLICY_URL"));

        navigation.openProfile();
        assertEquals(AlsaZoProfileActivity.class.getName(), ProgramStart.awaitNextStarted().getComponent().getClassName());

        navigation.openPrivacySetup();
        assertEquals(PrivacySetupActivity.class.getName(), ProgramStart.awaitNextStarted().getComponent().getClassName());

        navigation.openDeveloperOptions();
        assertEquals(DeveloperOptionsActivity.class.getName(), ProgramStart.awaitNextStarted().getComponent().getClassName());
    }
}
