/*
 * Covers e-mail registration twice. The first test uses SignInTestSetup's settings and a nickname
 * already registered. The second runs after ProgramStart launches with its own sign-in settings,
 * served by the host that ProgramStart creates. openForm reaches the e-mail form through the
 * register screen's button and waits until its six input rows exist; fill writes values in row
 * order and field finds a row's input by index. The first test goes through a missing required
 * field, a taken nickname, then a free one; the second checks that the nickname check reached the
 * served path.
 */
package com.alsazo.account;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputLayout;

import app.resources.strings.ViewIds;

import com.solrodor.news.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.signin.SignInService;

/**
 * Register with e-mail from the register screen; a taken nickname is refused. From the program's start, with its own
 * sign-in settings, the nickname check is served where its setting points, so that registration completes.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterEmailTest {
    private String takenNickname;

    private void setUp() throws Exception {
        SignInTestSetup.configure();
        // The remainder gives a suffix from 0 to 99999, so an earlier run's nickname is unlikely
        // to repeat; for example, a nanoTime ending in 1234567 gives "taken34567".
        takenNickname = "taken" + System.nanoTime() % 100000;
        SignInTestSetup.registerAccount(SignInTestSetup.uniqueEmail(), takenNickname, "", "");
    }

    @Test
    public void registerEmailRefusesEmptyAndTakenValuesThenCreatesTheAccount() throws Exception {
        setUp();
        AlsaZoRegisterEmailActivity form = openForm();

        String email = SignInTestSetup.uniqueEmail();
        // Values go to rows 0 to 5 in order; row 2 is left empty here.
        fill(form, takenNickname, "Ann", "", email, "secret123", "secret123");
        submit(form);
        // The required-field check runs at once, with no wait needed.
        assertEquals("This field is required.", field(form, 2).getError().toString());

        fill(form, takenNickname, "Ann", "Lee", email, "secret123", "secret123");
        submit(form);
        // The taken-nickname error comes from a remote check, so the looper is run until row 0
        // shows an error.
        waitFor(() -> field(form, 0).getError() != null);
        assertEquals("This nickname is already taken.", field(form, 0).getError().toString());
        assertFalse(AccountManager.getInstance().isLoggedIn());

        String nickname = "fresh" + System.nanoTime() % 100000;
        fill(form, nickname, "Ann", "Lee", email, "secret123", "secret123");
        submit(form);
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        UserInfo user = AccountManager.getInstance().loginResults().blockingFirst().getValue();
        assertEquals(nickname, user.getNickName());
        assertEquals(email, user.getEmail());
        // The new nickname is now recorded as taken in SignInService.
        assertTrue(SignInService.get().isNicknameTaken(nickname));
    }

    @Test
    public void registrationCompletesFromTheProgramsStart() throws Exception {
        // The finally block stops the served host even when an assertion fails.
        ProgramStart host = new ProgramStart().serve(0);
        try {
            ProgramStart.launch();
            // Waits for the launch to start its next activity before the register form is opened.
            ProgramStart.awaitNextStarted();
            AlsaZoRegisterEmailActivity form = openForm();
            String nickname = "start" + System.nanoTime() % 100000;
            fill(form, nickname, "Ann", "Lee", SignInTestSetup.uniqueEmail(), "secret123", "secret123");
            submit(form);
            waitFor(form::isFinishing);
            assertTrue(AccountManager.getInstance().isLoggedIn());
            // The host records each request it served; one must have been the nickname check at
            // the path its setting points to.
            assertTrue(host.content.received().stream().anyMatch(r -> r.path.equals("/api/nicknameUniqueness")));
        } finally {
            host.stop();
        }
    }

    /** The register screen's e-mail form, as its button opens it. */
    private static AlsaZoRegisterEmailActivity openForm() {
        Activity register = Robolectric.buildActivity(AlsaZoRegisterActivity.class).setup().get();
        register.findViewById(ViewIds.bt_trinity_mirror_register_email).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(AlsaZoRegisterEmailActivity.class.getName(), next.getComponent().getClassName());
        AlsaZoRegisterEmailActivity form = Robolectric.buildActivity(AlsaZoRegisterEmailActivity.class, next).setup().get();
        // The rows are added after the activity is set up, so the form is returned only once all
        // six exist.
        waitFor(() -> fields(form).getChildCount() == 6);
        return form;
    }

    private static ViewGroup fields(Activity form) {
        return form.findViewById(ViewIds.ll_trinity_mirror_register_email_fields);
    }

    private static TextInputLayout field(Activity form, int index) {
        // Each row's TextInputLayout has the same id, so it is looked up within the row at that
        // index.
        return fields(form).getChildAt(index).findViewById(app.resources.strings.id.trinity_mirror_input_layout);
    }

    /**
     * With fewer values than rows, the remaining rows keep their previous text.
     */
    private static void fill(Activity form, String... values) {
        for (int i = 0; i < values.length; i++) {
            field(form, i).getEditText().setText(values[i]);
        }
    }

    private static void submit(Activity form) {
        form.findViewById(ViewIds.bt_trinity_mirror_register_email_create).performClick();
    }
}
