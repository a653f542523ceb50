/*
 * Robolectric tests of push after the reader accepts the privacy dialog. setUp starts the host,
 * reaches the main screen, waits until the privacy fragment's view is shown, clicks accept, and
 * then waits until user notifications are on and the privacy is no longer outdated. Every test
 * depends on that order. tapPush fakes a notification tap as a broadcast and follows the deep link
 * through UAirshipDeepLinkActivity to the article intent, which the article tests then start.
 */
package com.solrodor.news.ui.urban_airship;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.privacy.PrivacyDialogFragment;
import com.solrodor.news.privacy.PrivacyManager;
import com.solrodor.news.privacy.PrivacyNavigator;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.walesonline.R;

import discover.data.DiscoverItem;
import discover.ui.DiscoverSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push after the start: the push tags are the selected topics and follow a change of topics, the
 * privacy setup's switch turns notifications off, and a push tapped with an article link opens that
 * article (an unknown one takes the article screen's error dialog back to the main screen).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final ProgramStart host = new ProgramStart();
    /**
     * The main screen that setUp reaches; the privacy test launches the optional setup from it.
     */
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        host.serve(0);
        main = (FragmentActivity) ProgramStart.startToMainScreen();
        // A one-element array lets the lambda passed to await hand the found fragment back out,
        // since a captured local must stay effectively final.
        PrivacyDialogFragment[] dialog = new PrivacyDialogFragment[1];
        ProgramStart.await("the privacy dialog", () -> {
            dialog[0] = (PrivacyDialogFragment) main.getSupportFragmentManager().findFragmentByTag("PrivacySetupDialogFragment");
            // The wait covers the fragment's view as well as the fragment, because clicking accept
            // needs a view that exists and is shown.
            return dialog[0] != null && dialog[0].getView() != null && dialog[0].getView().isShown();
        });
        dialog[0].getView().findViewById(R.id.privacy_accept_button).performClick();
        // the acceptance runs in the background and ends by saving the privacy version
        ProgramStart.await("the consent", () -> UAirship.shared().getPushManager().getUserNotificationsEnabled()
                && !new ObjectGraph().get(PrivacyManager.class).isPrivacyOutdated());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void tagsFollowTheSelectedTopics() {
        // Tags are polled because they are set asynchronously; the set must match exactly, so any
        // extra tag fails the check.
        ProgramStart.await("the selected topics as tags", () -> UAirship.shared().getPushManager().getTags()
                .equals(new HashSet<>(Arrays.asList("sections_topStories", "sections_news"))));

        // blockingAwait lets the topic update finish before polling starts; the tag expected is
        // the item's second argument, morning-briefing.
        DiscoverSetup.INSTANCE.getConfig().getRepository()
                .updateTopic(new DiscoverItem.DiscoverTopicItem("Morning Briefing", "morning-briefing", "", true))
                .blockingAwait();
        ProgramStart.await("the new topic's tag", () -> UAirship.shared().getPushManager().getTags().contains("morning-briefing"));
    }

    @Test
    public void privacySetupTurnsNotificationsOff() {
        PrivacyNavigator.launchOptionalSetup(main);
        // The setup screen arrives as a started intent; start creates its activity so that its
        // switch can be found.
        Activity setup = ProgramStart.start(ProgramStart.awaitNextStarted());
        SwitchCompat notifications = setup.findViewById(R.id.privacy_notifications_switch);
        // The switch starts checked, matching the consent accepted in setUp.
        assertTrue(notifications.isChecked());
        notifications.performClick();

        // The push manager's flag is polled because the change lands asynchronously; by then
        // PrivacyManager must also hold notifications off.
        ProgramStart.await("notifications off", () -> !UAirship.shared().getPushManager().getUserNotificationsEnabled());
        assertFalse(new ObjectGraph().get(PrivacyManager.class).isNotificationsEnabled());
    }

    @Test
    public void pushWithAnArticleLinkOpensTheArticle() {
        // For id 1002, the article is taken as open once its headline appears in the screen's
        // visible text.
        Activity article = ProgramStart.start(tapPush("1002"));
        ProgramStart.await("the pushed article", () -> ProgramStart.visibleText(article.getWindow().getDecorView())
                .contains("Late try seals home win in the rain"));
    }

    @Test
    public void pushWithAnUnknownArticleShowsTheErrorAndReturnsToTheMainScreen() {
        Activity article = ProgramStart.start(tapPush("9999"));
        // Any AlertDialog that is showing is taken as the article screen's error dialog.
        ProgramStart.await("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's queued work, so the finish and the main screen's start have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the error closes the article screen, and the next screen started is the main
        // screen.
        assertTrue(article.isFinishing());
        assertEquals(MainMirrorActivity.class.getName(), ProgramStart.awaitNextStarted().getComponent().getClassName());
    }

    /** Sends the push as its notification's tap and follows it to the article screen it opens. */
    private static Intent tapPush(String articleId) {
        Intent push = new Intent(AirshipReceiver.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(PushMessage.EXTRA_ALERT, "Breaking news")
                .putExtra(PushMessage.EXTRA_ACTIONS, "{\"^d\": \"walesonline://article/" + articleId + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        // the deep link, past any permission request that a screen of the app started meanwhile
        Intent[] next = new Intent[1];
        // Each poll takes one started intent and keeps going until one is ACTION_VIEW, so any
        // intent started before the deep link, such as a permission request, is dropped.
        ProgramStart.await("the deep link", () -> (next[0] = ProgramStart.nextStarted()) != null
                && Intent.ACTION_VIEW.equals(next[0].getAction()));
        Intent deepLink = next[0];
        // The deep link is implicit; resolving it sets its component, so the assertion can name
        // the handling activity and start can launch it.
        deepLink.setComponent(deepLink.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(UAirshipDeepLinkActivity.class.getName(), deepLink.getComponent().getClassName());
        ProgramStart.start(deepLink);

        // The deep-link screen in turn starts the article screen, passing the pushed id in the
        // article_id extra.
        Intent articleIntent = ProgramStart.awaitNextStarted();
        assertEquals(SingleArticleActivity.class.getName(), articleIntent.getComponent().getClassName());
        assertEquals(articleId, articleIntent.getStringExtra("article_id"));
        return articleIntent;
    }
}
