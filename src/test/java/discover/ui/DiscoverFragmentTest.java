package discover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.SchedulerProvider;
import discover.data.DiscoverItem;
import discover.data.DiscoverRepository;
import discover.data.TopicsUpdateEvent;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 11: the discover list shows the topics; following and unfollowing one saves it, opening one navigates. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiscoverFragmentTest {

    private final TestScheduler clock = new TestScheduler();
    private final List<String> saved = new ArrayList<>();
    private final List<String> tracked = new ArrayList<>();
    private final List<String> opened = new ArrayList<>();
    private final PublishSubject<TopicsUpdateEvent> updates = PublishSubject.create();
    private final List<DiscoverItem> topics = new ArrayList<>(Arrays.asList(
            new DiscoverItem.DiscoverHeaderItem("News", ""),
            new DiscoverItem.DiscoverTopicItem("Sport", "sport", "", false),
            new DiscoverItem.DiscoverTopicItem("Weather", "weather", "41", true)));

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        SchedulerProvider now = new SchedulerProvider.DefaultSchedulerProvider();
        DiscoverRepository repository = new DiscoverRepository() {
            @Override
            public Completable updateTopic(DiscoverItem.DiscoverTopicItem topic) {
                return Completable.fromAction(() -> saved.add(topic.getTopicKey() + "=" + topic.isSelected()));
            }

            @Override
            public Single<List<DiscoverItem>> loadTopics() {
                return Single.fromCallable(() -> new ArrayList<>(topics));
            }
        };
        DiscoverAnalytics analytics = new DiscoverAnalytics() {
            @Override
            public void trackTopicSelected(DiscoverItem.DiscoverTopicItem item) {
                tracked.add("selected " + item.getTopicKey());
            }

            @Override
            public void trackTopicOpened(DiscoverItem.DiscoverTopicItem item) {
                tracked.add("opened " + item.getTopicKey());
            }
        };
        DiscoverSetup.setConfig(new DiscoverSetup.Config(repository, analytics,
                activity -> topic -> opened.add(topic.getTopicKey()), updates, now));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void showsTopicsAndFollowsUnfollowsAndOpensOne() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        controller.setup();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscoverFragment.newInstance()).commitNow();
        RecyclerView list = activity.findViewById(R.id.discover_recycler_view);
        layout(list);

        // header, two topics and the spacing at the end
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("News", ((TextView) list.getChildAt(0)).getText().toString());
        View sport = list.getChildAt(1);
        assertEquals("Sport", text(sport, R.id.discover_topic_name));
        assertEquals("A", text(list.getChildAt(2), R.id.discover_topic_icon));

        // follow
        sport.findViewById(R.id.discover_topic_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sport=true"), saved);
        assertEquals("Topic added", snackbarText(activity));

        // unfollow, once the toggle's quiet time has passed
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sport.findViewById(R.id.discover_topic_toggle).isEnabled());
        sport.findViewById(R.id.discover_topic_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sport=true", "sport=false"), saved);
        assertEquals("Topic removed", snackbarText(activity));
        assertFalse(((DiscoverItem.DiscoverTopicItem) sport.getTag()).isSelected());

        // open
        sport.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("sport"), opened);
        assertEquals(Arrays.asList("selected sport", "selected sport", "opened sport"), tracked);
    }

    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private static String snackbarText(AppCompatActivity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(
                com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
