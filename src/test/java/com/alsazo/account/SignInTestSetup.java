package com.alsazo.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubs.signin.NicknameServer;

/**
 * Sets up the sign-in library as the application does at start (ServiceLocator.Builder), with the
 * nickname check pointed at the stand-in server, and waits for the answers that arrive on the main
 * thread.
 */
public final class SignInTestSetup {
    private static NicknameServer nicknameServer;

    private SignInTestSetup() {
    }

    public static void configure() throws IOException {
        if (nicknameServer == null) {
            nicknameServer = new NicknameServer();
            nicknameServer.start(0);
        }
        Application app = RuntimeEnvironment.getApplication();
        new ServiceLocator.Builder()
                .setApplication(app)
                .setGigyaConfig("test-api-key", "accounts.example", "news-")
                .setNicknameCheckUrl(nicknameServer.baseUrl() + "api/")
                .setEnabled(true);
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
        }
    }

    public static NicknameServer nicknameServer() {
        return nicknameServer;
    }

    public static String uniqueEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    /** Waits until the screen shows a snackbar with this text. */
    public static void waitForSnackbar(Activity screen, String text) {
        waitFor(() -> hasSnackbar(screen.getWindow().getDecorView(), text));
    }

    private static boolean hasSnackbar(View view, String text) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSnackbar(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
