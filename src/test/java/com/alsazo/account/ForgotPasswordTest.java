/*
 * Drives the forgot-password flow from the e-mail login screen through the reset form to its two
 * outcome screens. setUp registers a fresh account so that exactly one address is known to
 * SignInService. The test tries an address with no account first, then that one, on the same form.
 * Each started intent is taken from the activity's shadow and handed to the next built activity,
 * as navigation would.
 */
package com.alsazo.account;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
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


/** Reset a password from the e-mail login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * A random address per run keeps this registration from colliding with accounts made by
     * earlier tests.
     */
    private String email;

    @Before
    public void setUp() throws Exception {
        SignInTestSetup.configure();
        email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "reader", "", "");
    }

    @Test
    public void resetGoesToNotFoundForAnUnknownAddressAndToSuccessForAnAccount() {
        Activity login = Robolectric.buildActivity(AlsaZoLoginEmailActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(ViewIds.ev_trinity_mirror_login_email)).getEditText().setText("nobody@example.com");
        login.findViewById(ViewIds.bt_trinity_mirror_login_email_forgot).performClick();
        // The forgot button starts the reset form, and the typed address travels in this intent,
        // as the check two lines below confirms.
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(AlsaZoForgotPasswordActivity.class, next).setup().get();
        TextInputLayout emailField = form.findViewById(ViewIds.ev_trinity_mirror_forgot_email);
        assertEquals("nobody@example.com", emailField.getEditText().getText().toString());

        form.findViewById(ViewIds.bt_trinity_mirror_forget_reset).performClick();
        // A one-element array lets the polling lambda store the intent it finds, since captured
        // locals must be effectively final.
        Intent[] started = new Intent[1];
        // The reset answer arrives later on the main thread, so the main looper is run until an
        // activity starts.
        waitFor(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(AlsaZoForgotPasswordErrorActivity.class.getName(), started[0].getComponent().getClassName());

        // The same form is reused for the known address, with no new activity built.
        emailField.getEditText().setText(email);
        form.findViewById(ViewIds.bt_trinity_mirror_forget_reset).performClick();
        waitFor(() -> (started[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(AlsaZoForgotPasswordSuccessActivity.class.getName(), started[0].getComponent().getClassName());
        // After success, the form finishes.
        waitFor(form::isFinishing);
    }
}
