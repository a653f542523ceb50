package discover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

import discover.data.DiscoverItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The discover list shows the topics; following and unfollowing one saves it, opening one navigates.
 * Through the program: the main screen's discover tab over MirrorApp's TopicsRepository and the content stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DiscoverFragmentTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void showsTopicsAndFollowsUnfollowsAndOpensOne() throws Exception {
        host.serve(0);
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        RecyclerView list = openDiscover(main);

        // three groups (sections, places, podcasts), each a header, its topics and a footer, and the spacing at the end
        assertEquals(12, list.getAdapter().getItemCount());
        // the first group's header and its topics that can be followed (not the mandatory top stories)
        assertEquals("Sections", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("News", text(list.getChildAt(1), R.id.discover_topic_name));
        View sport = list.getChildAt(2);
        assertEquals("Sport", text(sport, R.id.discover_topic_name));
        // the icon font's character, from the topic's hexadecimal code
        assertEquals("S", text(sport, R.id.discover_topic_icon));
        assertFalse(((DiscoverItem.DiscoverTopicItem) sport.getTag()).isSelected());

        // follow
        sport.findViewById(R.id.discover_topic_toggle).performClick();
        assertFalse(sport.findViewById(R.id.discover_topic_toggle).isEnabled());
        ProgramStart.await("the saved topic", () -> isSavedSelected("sections_sport"));
        ProgramStart.await("the snackbar \"Topic added\"", () -> snackbarShows(main, "Topic added"));

        // unfollow, once the toggle's quiet time (half a second) has passed
        ProgramStart.await("the toggle again", () -> sport.findViewById(R.id.discover_topic_toggle).isEnabled());
        Thread.sleep(100);
        sport.findViewById(R.id.discover_topic_toggle).performClick();
        ProgramStart.await("the unsaved topic", () -> !isSavedSelected("sections_sport"));
        ProgramStart.await("the snackbar \"Topic removed\"", () -> snackbarShows(main, "Topic removed"));
        assertFalse(((DiscoverItem.DiscoverTopicItem) sport.getTag()).isSelected());

        // open
        ProgramStart.nextStarted();
        sport.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = ProgramStart.nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sections_sport", opened.getStringExtra("extra_topic_key"));
    }

    /** The follow toggle shows, in one colour while the topic is not followed and in another once it is. */
    @Test
    public void theToggleShowsWhetherTheTopicIsFollowed() throws Exception {
        host.serve(0);
        ImageView toggle = openDiscover(ProgramStart.startToMainScreen()).getChildAt(2).findViewById(R.id.discover_topic_toggle);
        assertTrue("the toggle shows", toggle.getWidth() > 0 && toggle.getHeight() > 0);
        int notFollowed = colour(toggle);
        toggle.performClick();
        assertNotEquals(notFollowed, colour(toggle));
    }

    private static int colour(ImageView toggle) {
        return ((GradientDrawable) toggle.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    /** The main screen's discover tab, its topics listed. */
    private static RecyclerView openDiscover(MainMirrorActivity main) {
        BottomNavigationView navigation = main.findViewById(com.walesonline.R.id.main_bottom_navigation);
        navigation.setSelectedItemId(com.walesonline.R.id.main_tab_discover);
        RecyclerView list = main.findViewById(R.id.discover_recycler_view);
        ProgramStart.await("the topics", () -> {
            layout(list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        return list;
    }

    /** Whether the topic is followed, as the repository MirrorApp registered loads it again. */
    private static boolean isSavedSelected(String key) {
        for (DiscoverItem item : DiscoverSetup.config.getRepository().loadTopics().blockingGet()) {
            if (item instanceof DiscoverItem.DiscoverTopicItem && ((DiscoverItem.DiscoverTopicItem) item).getTopicKey().equals(key)) {
                return ((DiscoverItem.DiscoverTopicItem) item).isSelected();
            }
        }
        throw new AssertionError("no topic " + key);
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

    /** Whether a shown snackbar has the text (the one before it may still be on its way out). */
    private static boolean snackbarShows(AppCompatActivity activity, String text) {
        View found = ProgramStart.findText(activity.getWindow().getDecorView(), text);
        return found != null && found.getId() == com.google.android.material.R.id.snackbar_text;
    }
}
