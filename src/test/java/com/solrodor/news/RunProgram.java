package com.solrodor.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.walesonline.R;

import stubs.ads.AdServerStub;
import stubs.content.ContentServer;

/**
 * The start command (README): runs the program on its host as a device would. The stand-ins serve
 * where the app's settings point: the content stand-in (with the podcast signer and audio, the
 * features routes and the nickname check) at base_url, the ad server at melsadex_base_url. Robolectric has created the
 * application from the manifest, the manifest's launcher starts, and each screen the program
 * opens is created in turn; each screen's visible text is printed and its picture saved under
 * target/run/. Not a test of the test run (its name matches none of surefire's patterns): run it
 * by name, {@code mvn -B test -Dtest=RunProgram -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunProgram {

    @Test
    public void run() throws Exception {
        ContentServer content = new ContentServer();
        content.start(ProgramStart.port(R.string.base_url));
        AdServerStub ads = new AdServerStub();
        ads.start(ProgramStart.port(R.string.melsadex_base_url));
        try {
            File out = new File("target/run");
            out.mkdirs();
            Activity screen = ProgramStart.launch();
            for (int index = 1; screen != null; index++) {
                show(screen, new File(out, index + "-" + screen.getClass().getSimpleName() + ".png"));
                Intent next = next();
                screen = next == null ? null : ProgramStart.start(next);
            }
        } finally {
            ads.stop();
            content.stop();
        }
    }

    /** The next screen the program opens, or null when it opens none within a while. */
    private static Intent next() {
        Intent[] next = new Intent[1];
        try {
            ProgramStart.await("the next screen", () -> (next[0] = ProgramStart.nextStarted()) != null);
        } catch (AssertionError timedOut) {
            return null;
        }
        return next[0];
    }

    private static void show(Activity screen, File png) throws Exception {
        // Lets the screen load what it shows (the main screen its topics' teasers).
        long end = System.currentTimeMillis() + 5_000;
        ProgramStart.await(screen.getClass().getSimpleName(), () -> System.currentTimeMillis() > end);
        View root = screen.getWindow().getDecorView();
        List<String> text = ProgramStart.visibleText(root);
        System.out.println("== " + screen.getClass().getName());
        for (String line : text) {
            System.out.println("   " + line);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   picture: " + png.getPath());
    }
}
