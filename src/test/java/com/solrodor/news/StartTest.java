package com.solrodor.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltevio.sharedui.view.GeneralErrorView;
import com.solrodor.news.ui.splash.SplashActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: the manifest's application sets up, its launcher (the splash) waits for that set-up
 * and the configuration from the content stand-in, then opens the main screen; with the stand-in
 * down it shows its error view, whose retry reaches the main screen once the stand-in is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void splashOpensTheMainScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MirrorApp);
        host.serve(0);

        Activity splash = ProgramStart.launch();
        assertTrue(splash instanceof SplashActivity);

        Intent next = ProgramStart.awaitNextStarted();
        assertEquals(MainMirrorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void errorViewRetriesOnceTheStandInIsUp() throws Exception {
        host.down();
        Activity splash = ProgramStart.launch();
        GeneralErrorView errorView = splash.findViewById(R.id.general_error_view);
        ProgramStart.await("the error view", () -> {
            View retry = errorView.findViewById(R.id.btnGeneralErrorRefresh);
            return retry != null && retry.isShown();
        });
        assertEquals(null, ProgramStart.nextStarted());

        host.serve(0);
        errorView.findViewById(R.id.btnGeneralErrorRefresh).performClick();

        Intent next = ProgramStart.awaitNextStarted();
        assertEquals(MainMirrorActivity.class.getName(), next.getComponent().getClassName());
    }
}
