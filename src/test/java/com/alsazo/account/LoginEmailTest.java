/*
 * Exercises the e-mail login screen, and the social buttons of the login and register screens,
 * against SignInService and AccountManager. Before each test, SignInTestSetup configures the
 * sign-in library, logging out any leftover session, and a fresh account is registered with
 * password "secret123". The first test submits one form three times, with an empty, a wrong and
 * the right password, waiting for each failure's snackbar and checking the login state each time.
 * The second loops over two screens, clicks the first social button, expects a "Cancelled."
 * snackbar and destroys the screen before the next one.
 */
package com.alsazo.account;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.textfield.TextInputLayout;

import app.resources.strings.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** Log in with e-mail and password from the login screen; social buttons reach a provider login. */
@RunWith(RobolectricTestRunner.class)
public class LoginEmailTest {
    private String email;

    @Before
    public void setUp() throws Exception {
        SignInTestSetup.configure();
        email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "reader", "", "");
    }

    @Test
    public void emailLoginRejectsAnEmptyPasswordAndAWrongOneThenLogsIn() {
        Activity login = Robolectric.buildActivity(AlsaZoLoginActivity.class).setup().get();
        login.findViewById(ViewIds.bt_trinity_mirror_login_login_email).performClick();
        // Building the next activity from this captured intent carries over whatever extras the
        // login screen put in it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AlsaZoLoginEmailActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AlsaZoLoginEmailActivity> controller =
                Robolectric.buildActivity(AlsaZoLoginEmailActivity.class, next).setup();
        AlsaZoLoginEmailActivity screen = controller.get();

        // An empty password is rejected with the generic error text, not a field validation
        // message.
        submit(screen, email, "");
        SignInTestSetup.waitForSnackbar(screen, "Something went wrong. Please try again.");
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The next error's snackbar would wait behind this one, held by the snackbar queue only weakly: let it go first.
        waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) == null);

        submit(screen, email, "wrong-password");
        // A wrong password gives a distinct message and still leaves the user logged out.
        SignInTestSetup.waitForSnackbar(screen, "Invalid e-mail or password.");
        assertFalse(AccountManager.getInstance().isLoggedIn());

        // Matches the password that registerAccount always sets.
        submit(screen, email, "secret123");
        waitFor(screen::isFinishing);
        // The screen sets RESULT_OK before finishing, so its caller can tell the login succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        // The first value loginResults emits carries the logged-in user, whose e-mail must be the
        // one registered.
        assertEquals(email, AccountManager.getInstance().loginResults().blockingFirst().getValue().getEmail());
    }

    @Test
    public void socialButtonsOfTheLoginAndRegisterScreensStartAProviderLogin() {
        // Both screens share the same social row check; only the container id differs.
        for (Class<? extends Activity> screenClass : java.util.List.of(AlsaZoLoginActivity.class, AlsaZoRegisterActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass).setup();
            Activity screen = controller.get();
            android.view.ViewGroup social = screen.findViewById(screenClass == AlsaZoLoginActivity.class
                    ? ViewIds.ll_trinity_mirror_login_social : ViewIds.ll_trinity_mirror_register_social);
            // The row holds exactly three provider buttons; only the first is clicked.
            assertEquals(3, social.getChildCount());
            social.getChildAt(0).performClick();
            SignInTestSetup.waitForSnackbar(screen, "Cancelled.");
            assertFalse(AccountManager.getInstance().isLoggedIn());
            // Leaving the screen takes its snackbar away, so that the next screen's can show.
            controller.pause().stop().destroy();
        }
    }

    /**
     * Writes both fields before clicking, so the screen reads the new values when the click is
     * handled.
     */
    private static void submit(Activity screen, String login, String password) {
        ((TextInputLayout) screen.findViewById(ViewIds.ev_trinity_mirror_login_email)).getEditText().setText(login);
        ((TextInputLayout) screen.findViewById(ViewIds.ev_trinity_mirror_login_password)).getEditText().setText(password);
        screen.findViewById(ViewIds.bt_trinity_mirror_login_email_login).performClick();
    }
}
