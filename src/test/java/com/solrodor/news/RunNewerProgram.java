package com.solrodor.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaltevio.main.ui.splash.SplashActivity;
import com.walesonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.content.ContentServer;

/**
 * The newer version's start command (README): runs it on its host as a device would. The content stand-in (with the
 * newer API, its sign-in service and the podcasts, all the newer version reaches) serves where the app's settings
 * point (its default port); the newer start, com.jaltevio.main.ui.splash.SplashActivity, loads the configuration,
 * shows the welcome and the onboarding, which a first-time reader goes through (their buttons are tapped), and opens
 * MainActivity. Each screen's visible text is printed and its picture saved under target/run/. Not a test of the test
 * run (its name matches none of surefire's patterns): run it by name,
 * {@code mvn -B test -Dtest=RunNewerProgram -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunNewerProgram {

    @Test
    public void run() throws Exception {
        ContentServer content = new ContentServer();
        content.start(ContentServer.DEFAULT_PORT);
        try {
            Activity splash = ProgramStart.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            tapWhenShown(splash, R.id.button, "newer-1-welcome");
            tapWhenShown(splash, R.id.continueButton, "newer-2-onboarding");
            show(ProgramStart.start(ProgramStart.awaitNextStarted()), "newer-3-main", 5_000);
        } finally {
            content.stop();
        }
    }

    private static void tapWhenShown(Activity screen, int button, String name) throws Exception {
        ProgramStart.await(name, () -> screen.findViewById(button) != null && screen.findViewById(button).isShown());
        show(screen, name, 0);
        screen.findViewById(button).performClick();
    }

    /** Prints and pictures the screen once it has had [millis] to load what it shows (the main activity its home feed). */
    private static void show(Activity screen, String name, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        ProgramStart.await(name, () -> System.currentTimeMillis() >= end);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName() + " (" + name + ")");
        for (String line : ProgramStart.visibleText(root)) {
            System.out.println("   " + line);
        }
        File png = new File("target/run", name + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   picture: " + png.getPath());
    }
}
