/*
 * Starts the program through its launcher while serving content, then checks the work done by the
 * AndroidX Startup initializers. It checks that the user-id initializer ran eagerly, that the
 * article URL builder holds the configured base URL, and that the push initializer's result is the
 * dependency graph's push manager. Last, it checks that the launcher goes on to start the main
 * screen.
 */
package com.solrodor.news.initializer;

import android.app.Application;
import android.content.Intent;

import androidx.startup.AppInitializer;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.urbanairship.UAirship;
import com.walesonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import urlbuilder.ArticleUrlBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The newer version's start: the manifest's initialization provider runs its initializers (with the ones they
 * depend on) beside MirrorApp, and the program's own start still reaches its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewerStartTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void initializersRunBesideMirrorAppAndTheProgramReachesItsMainScreen() throws Exception {
        host.serve(0);
        ProgramStart.launch();

        Application app = RuntimeEnvironment.getApplication();
        AppInitializer startup = AppInitializer.getInstance(app);
        // Eager means the manifest's initialization provider ran it at start, not a later call.
        assertTrue(startup.isEagerlyInitialized(UserIdInitializer.class));
        assertEquals(app.getString(R.string.base_url), ArticleUrlBuilder.INSTANCE.getBaseUrl());
        // initializeComponent returns the result AppInitializer cached when the initializer
        // already ran, so the same instance shows both paths share one push manager.
        assertSame(DependencyGraph.init(app).getPushManager(), startup.initializeComponent(UrbanAirshipInitializer.class));
        // Reaching the shared instance after start; the test fails if this call throws.
        UAirship.shared();

        // The launcher's last step is to start the main screen.
        Intent next = ProgramStart.awaitNextStarted();
        assertEquals(MainMirrorActivity.class.getName(), next.getComponent().getClassName());
    }
}
