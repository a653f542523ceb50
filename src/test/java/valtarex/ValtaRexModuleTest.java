/*
 * Tests ValtaRexModule's once-a-day store version check and its update dialog against a
 * FeaturesServer on a free port. RxJava's io scheduler is swapped for trampoline, so the module's
 * store request runs on the calling thread and its answer is ready when getShouldOpenResult
 * returns. The unit tests call setUp themselves, while tearDown always resets the Rx hooks and
 * stops the server if one was started. The last test skips setUp and boots the whole program
 * through ProgramStart, observing two starts of the main screen.
 */
package valtarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alsazo.remote.RemoteService;
import com.solrodor.news.ProgramStart;

import java.util.ArrayList;
import java.util.List;

import app.util.SchedulerProvider;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stubs.features.FeaturesServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The update notice shows when the app store has a newer version than the installed one, not when it has the same;
 * from the program's start, with the notice centre's remote flag on, the main screen shows it for the app's own publisher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ValtaRexModuleTest {

    private FeaturesServer server;
    private AppCompatActivity activity;

    /** The module's set-up alone: the app-store stand-in, an activity and the remote service pointed at it. */
    private void setUp() throws Exception {
        server = new FeaturesServer();
        server.start(0);
        // Trampoline runs scheduled work at once on the current thread, so the request count can
        // be asserted right after each call.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), so the activity is created with it.
        controller.get().setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.setup().get();
        RemoteService.init(new RemoteService.Config(server.baseUrl(), activity.getCacheDir(), "news", "1.0.0", "news-test"));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // The null check is needed because the program-start test never calls setUp.
        if (server != null) {
            server.stop();
        }
    }

    private ValtaRexModule module(String publisher) {
        // The publisher becomes the path segment of the store request, as the asserted paths
        // "/playstore/newsdesk/version" and "/playstore/steady/version" show.
        return new ValtaRexModule(() -> true, activity, 100, publisher, new SchedulerProvider.DefaultSchedulerProvider());
    }

    @Test
    public void noticeShowsWhenTheStoreHasANewerVersion() throws Exception {
        setUp();
        ValtaRexModule module = module("newsdesk");
        ShouldOpenResult result = module.getShouldOpenResult();
        assertTrue(result.getShouldBeOpened());
        assertFalse(result.getOnlyUpdateAllowed());
        assertEquals("/playstore/newsdesk/version", server.received().get(0).path);

        List<String> clicks = new ArrayList<>();
        ValtaRexDialogFragment.show(activity.getSupportFragmentManager(),
                () -> clicks.add("update"), () -> clicks.add("later"), "1.0.0", false);
        // Runs the pending fragment transaction, so the dialog and its views exist before lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("ValtaRexDialogFragment");
        TextView text = dialog.getView().findViewById(R.id.notice_centre_update_text);
        assertTrue(text.getText().toString(), text.getText().toString().contains("1.0.0"));
        dialog.getView().findViewById(R.id.notice_centre_update_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[update]", clicks.toString());
        // Only the update callback ran, and the click dismissed the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ValtaRexDialogFragment"));

        // once opened, not again the same day, and no further store request
        module.recordOpenedNotice();
        assertFalse(module.getShouldOpenResult().getShouldBeOpened());
        // Still one request: the second check answers from the stored result instead of asking the
        // store again.
        assertEquals(1, server.received().size());
    }

    @Test
    public void noNoticeWhenTheStoreHasTheSameVersion() throws Exception {
        setUp();
        ValtaRexModule module = module("steady");
        assertFalse(module.getShouldOpenResult().getShouldBeOpened());
        assertEquals("/playstore/steady/version", server.received().get(0).path);
        // checked once a day only
        assertFalse(module.getShouldOpenResult().getShouldBeOpened());
        assertEquals(1, server.received().size());
    }

    @Test
    public void theProgramShowsTheNoticeFromItsStart() throws Exception {
        ProgramStart host = new ProgramStart().serve(0);
        try {
            // The flag is set before the start, so the main screen sees it when it starts.
            ProgramStart.setRemoteFlag("enable_notice_centre");
            AppCompatActivity main = ProgramStart.startToMainScreen();
            // The main screen's start asks the store; its answer is kept for the next start, which shows the notice.
            ProgramStart.await("the store's newer version", () -> new ValtaRexPrefs(main).getShouldOpenValtaRex());
            assertTrue(host.content.received().stream().anyMatch(r -> r.path.equals("/playstore/News/version")));
            // A fresh start of the same activity class, which reads the answer kept by the first
            // start.
            AppCompatActivity again = (AppCompatActivity) ProgramStart.start(new Intent(main, main.getClass()));
            ProgramStart.await("the update notice", () -> again.getSupportFragmentManager().findFragmentByTag("ValtaRexDialogFragment") != null);
        } finally {
            // Stopped in finally, so the program's server is shut down even when a wait or an
            // assertion fails.
            host.stop();
        }
    }
}
