/*
 * Walks the podcast topic page on the main screen using the laid-out card views. ProgramStart
 * serves the content and opens the topic, text() reads a card's TextView by id, and snackbar()
 * reads the message currently shown. After each tap the test waits for the visible result: a
 * button's PLAY/PAUSE label, the update dialog, or a snackbar. The second test also sends the
 * playback notification's delete intent and delivers started services, so the player can leave its
 * error state.
 */
package app.player.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.design.res.R;
import app.podcast.resources.StringRes;
import app.podcasts.ShadowRoutedMediaController;
import app.podcasts.ShadowRoutedMediaSession;
import app.podcasts.ShadowRoutedTransportControls;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

/**
 * The podcast topic's page on the main screen lists its episodes as cards; a card's button
 * plays its episode, and an episode that needs a newer version asks for the update instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutedMediaSession.class, ShadowRoutedMediaController.class, ShadowRoutedTransportControls.class})
public class PodcastsListBrowseTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void topicEpisodesAreListedAndACardPlaysItsEpisode() throws Exception {
        host.serve(0);
        ProgramStart.deviceLoadsAudio(host.content.baseUrl() + "audio/briefing-101.wav");
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        RecyclerView list = ProgramStart.openPodcastTopic(main);

        List<String> headlines = new ArrayList<>();
        // getChildAt reads laid-out children, so the first four cards must already be on screen in
        // the list's order.
        for (int i = 0; i < 4; i++) {
            headlines.add(text(list.getChildAt(i), R.id.podcast_headline));
        }
        assertEquals(List.of("Thursday briefing", "Wednesday briefing", "Tuesday briefing", "Six Nations preview"), headlines);
        View first = list.getChildAt(0);
        assertEquals("FREE", text(first, R.id.podcast_flag));
        assertEquals("00:01", text(first, R.id.podcast_duration));
        assertEquals("The news to start the day.", text(first, R.id.podcast_lead_text));
        // Before any tap, the first card's button reads PLAY.
        assertEquals("PLAY", text(first, R.id.podcast_media_button));

        first.findViewById(R.id.podcast_media_button).performClick();
        // Playback starts through the session's handler, so the switch to PAUSE is awaited. The
        // second card still reads PLAY, so only the playing episode's card changes.
        ProgramStart.await("the first episode playing", () -> "PAUSE".equals(text(list.getChildAt(0), R.id.podcast_media_button)));
        assertEquals("PLAY", text(list.getChildAt(1), R.id.podcast_media_button));
        // Once an episode plays, the main screen's mini player container becomes visible.
        assertTrue(main.findViewById(com.walesonline.R.id.main_mini_player_container).isShown());

        // Tuesday's episode is of a type this version can't play.
        list.getChildAt(2).findViewById(R.id.podcast_media_button).performClick();
        // Idling the main looper runs the posted work, so the dialog exists before ShadowDialog is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The dialog's message view holds the update title string.
        assertEquals(main.getString(StringRes.podcast_update_app_dialog_title),
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // The refused tap leaves the first episode playing.
        assertEquals("PAUSE", text(list.getChildAt(0), R.id.podcast_media_button));
    }

    /**
     * A refused episode's error is shown on the main screen, and the list goes on answering taps: in the
     * player's error state a tapped episode shows that error again, until the reader dismisses the notification.
     */
    @Test
    public void aRefusedEpisodesErrorIsShownOnTheMainScreen() throws Exception {
        host.serve(0);
        ProgramStart.deviceLoadsAudio(host.content.baseUrl() + "audio/briefing-101.wav");
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        RecyclerView list = ProgramStart.openPodcastTopic(main);

        // The priced episode is refused: billing answers unpaid here.
        list.getChildAt(3).findViewById(R.id.podcast_media_button).performClick();
        // The error appears as a snackbar. Waiting for it to go away means the next match is a
        // fresh appearance and not the same message still on screen.
        ProgramStart.await("the playback error", () -> snackbar(main).equals("Premium content not available."));
        ProgramStart.await("the message to go", () -> snackbar(main).isEmpty());

        // A free episode tapped while the player is in its error state shows the same error
        // instead of playing.
        list.getChildAt(0).findViewById(R.id.podcast_media_button).performClick();
        ProgramStart.await("the playback error again", () -> snackbar(main).equals("Premium content not available."));

        // Dismissed, the notification stops the session: the next tapped episode plays.
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Sending the delete intent, then idling the looper and delivering started services, lets
        // the player's service receive and act on the dismissal.
        shadowOf(notifications).getAllNotifications().get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        ProgramStart.deliverStartedServices();
        ProgramStart.await("the notification gone", () -> shadowOf(notifications).getAllNotifications().isEmpty());
        list.getChildAt(0).findViewById(R.id.podcast_media_button).performClick();
        ProgramStart.await("the episode playing", () -> "PAUSE".equals(text(list.getChildAt(0), R.id.podcast_media_button)));
    }

    // Returns the visible snackbar text, or "" when the view is absent or not shown, so the awaits
    // can tell shown from gone.
    private static String snackbar(MainMirrorActivity main) {
        TextView message = main.findViewById(com.google.android.material.R.id.snackbar_text);
        return message == null || !message.isShown() ? "" : message.getText().toString();
    }

    // Reads the text of a TextView under the given card; a missing id throws instead of returning
    // empty.
    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
