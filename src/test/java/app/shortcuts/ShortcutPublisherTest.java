/*
 * Feeds ShortcutPublisher five topics from a Single supplier, then checks what the platform
 * ShortcutManager holds. It expects four dynamic shortcuts with their labels and intents, a launch
 * intent the publisher recognises, and no shortcuts left after disabling. Because publishing is
 * asynchronous, the test waits for the manager to hold shortcuts before reading them.
 */
package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.util.SchedulerProvider;
import io.reactivex.Single;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Topics published as launcher shortcuts (at most four), recognised on launch, and withdrawn. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShortcutPublisherTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void publishesTopicShortcutsAndWithdrawsThem() {
        List<Shortcut> topics = new ArrayList<>();
        for (String name : new String[]{"Sport", "Weather", "Politics", "Business", "Travel"}) {
            Shortcut.ShortcutIcon icon = name.equals("Sport")
                    ? new Shortcut.ShortcutIcon.Bitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
                    : new Shortcut.ShortcutIcon.Drawable(android.R.drawable.star_on);
            topics.add(new Shortcut(name.toLowerCase(), name, icon,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("news://topic/" + name.toLowerCase()))));
        }
        // The default scheduler provider is passed in, so results are awaited instead of read at
        // once.
        ShortcutPublisher publisher = new ShortcutPublisher(context, () -> Single.just(topics),
                new SchedulerProvider.DefaultSchedulerProvider());

        // The app's own set-up publishes its (here empty) topic shortcuts: it ends before this publisher runs.
        boolean[] setUp = new boolean[1];
        ((com.solrodor.news.MirrorApp) context).getSetupCompletable().subscribe(() -> setUp[0] = true);
        // A one-element array lets the lambda set the flag the await polls.
        com.solrodor.news.ProgramStart.await("the app's set-up", () -> setUp[0]);
        publisher.refreshShortcuts();
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        com.solrodor.news.ProgramStart.await("the published shortcuts", () -> !manager.getDynamicShortcuts().isEmpty());

        // A TreeMap orders the shortcuts by id, so the key list prints the same whatever order the
        // manager returns them in.
        Map<String, ShortcutInfo> published = new TreeMap<>();
        for (ShortcutInfo info : manager.getDynamicShortcuts()) {
            published.put(info.getId(), info);
        }
        // Four of the five topics are published; Travel, the last one supplied, is absent.
        assertEquals("[business, politics, sport, weather]", published.keySet().toString());
        assertEquals("Sport", published.get("sport").getShortLabel().toString());
        // The long label is "Open " followed by the name; the short label is the name alone.
        assertEquals("Open Sport", published.get("sport").getLongLabel().toString());
        Intent launch = published.get("weather").getIntent();
        assertEquals(Uri.parse("news://topic/weather"), launch.getData());
        // The intent was built here as a plain view intent, yet after publishing isShortcutIntent
        // recognises it.
        assertTrue(ShortcutPublisher.isShortcutIntent(launch));

        // Disabling takes effect at once: the check that follows runs without a wait.
        publisher.disableDynamicShortcuts();
        assertTrue(manager.getDynamicShortcuts().isEmpty());
    }
}
