package com.alsazo.account;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gigya.socialize.GSObject;
import com.google.android.material.textfield.TextInputLayout;

import app.resources.strings.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.signin.SignInService;

/** Job 36: log in with e-mail and password from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginEmailTest {
    private String email;

    @Before
    public void setUp() throws Exception {
        SignInTestSetup.configure();
        email = SignInTestSetup.uniqueEmail();
        GSObject token = SignInService.get().handle("accounts.initRegistration", new GSObject()).getData();
        GSObject register = new GSObject();
        register.put("regToken", token.getString("regToken", ""));
        register.put("email", email);
        register.put("password", "secret123");
        SignInService.get().handle("accounts.register", register);
    }

    @Test
    public void emailLoginRejectsAnEmptyPasswordAndAWrongOneThenLogsIn() {
        Activity login = Robolectric.buildActivity(AlsaZoLoginActivity.class).setup().get();
        login.findViewById(ViewIds.bt_trinity_mirror_login_login_email).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AlsaZoLoginEmailActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AlsaZoLoginEmailActivity> controller =
                Robolectric.buildActivity(AlsaZoLoginEmailActivity.class, next).setup();
        AlsaZoLoginEmailActivity screen = controller.get();

        submit(screen, email, "");
        SignInTestSetup.waitForSnackbar(screen, "Something went wrong. Please try again.");
        assertFalse(AccountManager.getInstance().isLoggedIn());

        submit(screen, email, "wrong-password");
        SignInTestSetup.waitForSnackbar(screen, "Invalid e-mail or password.");
        assertFalse(AccountManager.getInstance().isLoggedIn());

        submit(screen, email, "secret123");
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(email, AccountManager.getInstance().loginResults().blockingFirst().getValue().getEmail());
    }

    private static void submit(Activity screen, String login, String password) {
        ((TextInputLayout) screen.findViewById(ViewIds.ev_trinity_mirror_login_email)).getEditText().setText(login);
        ((TextInputLayout) screen.findViewById(ViewIds.ev_trinity_mirror_login_password)).getEditText().setText(password);
        screen.findViewById(ViewIds.bt_trinity_mirror_login_email_login).performClick();
    }
}
