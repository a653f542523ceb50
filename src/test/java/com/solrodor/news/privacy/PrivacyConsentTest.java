/*
 * Starts to the main screen while serving content and answers the privacy dialog, which is found
 * by its fragment tag once its view is shown. PrivacyManager is read from a new ObjectGraph, which
 * is where each test checks the stored consent. Accepting stores the consent and lets the feed
 * load. Manage opens the mandatory setup, which ignores back and stores the consent when finished.
 * The optional setup's toggle is checked through a recreated screen and a newly built manager.
 */
package com.solrodor.news.privacy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.ProgramStart;
import com.walesonline.R;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Privacy consent as the main screen asks for it: the dialog on first start, accept stores the
 * consent and the feed loads, manage opens the mandatory setup; a choice of the optional setup
 * (the drawer's) is kept across a restart of the screen and of the manager.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Polls until the tagged fragment exists and its view is shown, so callers can click its
     * buttons at once.
     */
    private static PrivacyDialogFragment awaitDialog(FragmentActivity main) {
        PrivacyDialogFragment[] dialog = new PrivacyDialogFragment[1];
        ProgramStart.await("the privacy dialog", () -> {
            dialog[0] = (PrivacyDialogFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("PrivacySetupDialogFragment");
            return dialog[0] != null && dialog[0].getView() != null && dialog[0].getView().isShown();
        });
        return dialog[0];
    }

    @Test
    public void firstStartShowsTheDialogAndAcceptStoresTheConsent() throws Exception {
        host.serve(0);
        FragmentActivity main = (FragmentActivity) ProgramStart.startToMainScreen();
        PrivacyManager manager = new ObjectGraph().get(PrivacyManager.class);
        // On a first start no consent is stored yet, so the consent counts as outdated.
        assertTrue(manager.isPrivacyOutdated());

        awaitDialog(main).getView().findViewById(R.id.privacy_accept_button).performClick();

        // Storing the consent is asynchronous after the click, so it is polled for.
        ProgramStart.await("the stored consent", () -> !manager.isPrivacyOutdated());
        assertTrue(manager.isPersonalisationEnabled());
        assertTrue(manager.isNotificationsEnabled());
        ProgramStart.await("the feed", () -> ProgramStart.visibleText(main.getWindow().getDecorView())
                .contains("New footbridge opens across Cardiff Bay"));
        // The dialog's dismissal is a fragment transaction, run on the main thread after the click.
        ProgramStart.await("the dialog closed", () -> main.getSupportFragmentManager()
                .findFragmentByTag("PrivacySetupDialogFragment") == null);
    }

    @Test
    public void manageOpensTheMandatorySetup() throws Exception {
        host.serve(0);
        FragmentActivity main = (FragmentActivity) ProgramStart.startToMainScreen();

        awaitDialog(main).getView().findViewById(R.id.privacy_manage_button).performClick();

        Intent next = ProgramStart.awaitNextStarted();
        assertEquals(PrivacySetupActivity.class.getName(), next.getComponent().getClassName());
        Activity setup = ProgramStart.start(next);
        // Mandatory: the finish button shows and back does not leave the setup.
        assertTrue(setup.findViewById(R.id.activity_privacy_setup_finish_button).isShown());
        // In the mandatory setup back is ignored, so the screen is not finishing afterwards.
        setup.onBackPressed();
        assertFalse(setup.isFinishing());
        setup.findViewById(R.id.activity_privacy_setup_finish_button).performClick();
        ProgramStart.await("the setup to finish", setup::isFinishing);
        // Finishing the setup stores the consent, so it is no longer outdated.
        assertFalse(new ObjectGraph().get(PrivacyManager.class).isPrivacyOutdated());
    }

    @Test
    public void recreatedMandatorySetupLeavesTheChoiceAlone() throws Exception {
        host.serve(0);
        FragmentActivity main = (FragmentActivity) ProgramStart.startToMainScreen();
        awaitDialog(main).getView().findViewById(R.id.privacy_manage_button).performClick();
        // setup() takes the screen through create, start and resume with the intent the manage
        // button requested.
        ActivityController<PrivacySetupActivity> setup = Robolectric.buildActivity(PrivacySetupActivity.class,
                ProgramStart.awaitNextStarted()).setup();
        ((SwitchCompat) setup.get().findViewById(R.id.privacy_notifications_switch)).setChecked(false);
        // Subscribed after the switch change, so only values emitted by the recreation would reach
        // it.
        TestObserver<Boolean> notifications = new ObjectGraph().get(PrivacyManager.class).observeNotificationsEnabled().test();

        setup.recreate();
        // Rotating sets no consent: notifications are not turned back on and off.
        notifications.assertNoValues();
    }

    @Test
    public void optionalSetupToggleIsKeptAfterARestart() throws Exception {
        host.serve(0);
        FragmentActivity main = (FragmentActivity) ProgramStart.startToMainScreen();
        awaitDialog(main).getView().findViewById(R.id.privacy_accept_button).performClick();
        PrivacyManager manager = new ObjectGraph().get(PrivacyManager.class);
        ProgramStart.await("the stored consent", () -> !manager.isPrivacyOutdated());
        // The drawer's privacy item.
        PrivacyNavigator.launchOptionalSetup(main);
        // The setup's own intent: the main screen may start another screen before it.
        Intent[] opened = new Intent[1];
        ProgramStart.await("the optional setup", () -> {
            // nextStarted may be null or another screen's intent; the poll keeps only the setup's
            // intent and ignores the rest.
            Intent next = ProgramStart.nextStarted();
            if (next != null && next.getComponent() != null
                    && PrivacySetupActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        Intent intent = opened[0];

        ActivityController<PrivacySetupActivity> first = Robolectric.buildActivity(PrivacySetupActivity.class, intent).setup();
        SwitchCompat personalised = first.get().findViewById(R.id.privacy_personalised_ads_switch);
        // In the optional setup the finish button is gone, unlike in the mandatory one.
        assertEquals(View.GONE, first.get().findViewById(R.id.activity_privacy_setup_finish_button).getVisibility());
        // Personalised ads are on after the accept.
        assertTrue(personalised.isChecked());
        personalised.setChecked(false);
        // Fully destroying the first screen makes the second one read the choice from storage, not
        // from the first screen's state.
        first.pause().stop().destroy();

        // Built with the same intent, the second screen must show the stored, unchecked choice.
        ActivityController<PrivacySetupActivity> second = Robolectric.buildActivity(PrivacySetupActivity.class, intent).setup();
        assertFalse(((SwitchCompat) second.get().findViewById(R.id.privacy_personalised_ads_switch)).isChecked());
        // A newly constructed manager reads the stored choice, so the off setting is kept beyond
        // the running manager.
        assertFalse(new PrivacyManager(RuntimeEnvironment.getApplication(),
                new ObjectGraph().get(com.solrodor.news.utils.PushManager.class)).isPersonalisationEnabled());
        // Changing the optional toggle leaves the accepted consent current.
        assertFalse(manager.isPrivacyOutdated());
    }
}
