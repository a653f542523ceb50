/*
 * Robolectric tests that take the app from its start to the main screen against the host that
 * ProgramStart serves, then check the rating prompt and the feedback menu item. setUp starts the
 * host before each test and tearDown stops it after. The rating test counts prompts with
 * ratingDialogs, which filters every dialog Robolectric has recorded by its message text.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrodor.news.ProgramStart;
import com.solrodor.news.utils.DeviceInfo;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's rating prompt and feedback mail, as TopicMainController asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingAndFeedbackTest {

    private final ProgramStart host = new ProgramStart();

    @Before
    public void setUp() throws Exception {
        // The host runs before each test body and is stopped in tearDown, so no test leaves it
        // running for the next.
        host.serve(0);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void ratingIsAskedOnceAndOpensTheStore() {
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        // Exactly one rating prompt must have been shown by the time the main screen is up.
        assertEquals(1, ratingDialogs().size());
        AlertDialog rating = ratingDialogs().get(0);
        assertTrue(rating.isShowing());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only queues its work; idling the main looper runs it, so the store intent has
        // been started before nextStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = ProgramStart.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected link is built from the running package name, so it follows whatever package
        // the build produces.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), store.getData());

        ProgramStart.start(new Intent(main, MainMirrorActivity.class));
        // ShadowDialog keeps every dialog shown during the test, so a second prompt from the new
        // main screen would raise this count to two.
        assertEquals(1, ratingDialogs().size());
    }

    /** The rating prompts shown so far. */
    private static List<AlertDialog> ratingDialogs() {
        List<AlertDialog> out = new ArrayList<>();
        // getShownDialogs includes dialogs that were already dismissed, which is what lets the
        // count above catch a repeat.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // A dialog counts only if it is an AlertDialog with a message view whose text equals
            // rating_message; any other dialog is skipped.
            if (dialog instanceof AlertDialog && message != null
                    && message.getText().toString().equals(dialog.getContext().getString(R.string.rating_message))) {
                out.add((AlertDialog) dialog);
            }
        }
        return out;
    }

    @Test
    public void feedbackMailCarriesTheDeviceDescription() {
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        // clickMenuItem returns true only when the menu handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_send_feedback));

        Intent chooser = ProgramStart.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail as EXTRA_INTENT, so the send details are read from that inner
        // intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.email_feedback)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.app_name) + " feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body doubles as the failure message, so a mismatch shows the actual text; the device
        // description only has to appear somewhere in it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains(DeviceInfo.getDeviceDescription()));
    }
}
