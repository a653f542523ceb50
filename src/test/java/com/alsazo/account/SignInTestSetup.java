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

import com.gigya.socialize.GSObject;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.jobs.ContentJobManager;
import com.solrodor.library.data.jobs.JobManagerConfig;
import com.solrodor.library.data.jobs.TMJobManager;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.utils.JobQueueScheduler;

import org.robolectric.Robolectric;

import stubs.signin.NicknameServer;
import stubs.signin.SignInService;

/**
 * Sets up the sign-in library as the application does at start (ServiceLocator.Builder), with the
 * nickname check pointed at the stand-in server and comment tasks run by the job queue, and waits for the answers that arrive on the main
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
        // The application's start goes on in the background and ends with the one-time sign-in migration, which logs
        // out a session it finds: the user logs in after the start, as on a device, not while it still runs.
        ((MirrorApp) app).getSetupCompletable().blockingAwait();
        // The job queue that the library registers at start, which comment tasks run through.
        ObjectGraph graph = new ObjectGraph();
        graph.register(TMJobManager.class, new ContentJobManager(new JobManagerConfig().build(app)));
        new ServiceLocator.Builder()
                .setApplication(app)
                .setGigyaConfig("test-api-key", "accounts.example", "news-")
                .setNicknameCheckUrl(nicknameServer.baseUrl() + "api/")
                .setJobScheduler(new JobQueueScheduler(graph))
                .setEnabled(true);
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
        }
    }

    /** Registers an account in the sign-in stand-in, with password "secret123". */
    public static void registerAccount(String email, String nickname, String firstName, String lastName) {
        GSObject token = SignInService.get().handle("accounts.initRegistration", new GSObject()).getData();
        GSObject register = new GSObject();
        GSObject profile = new GSObject();
        profile.put("nickname", nickname);
        profile.put("firstName", firstName);
        profile.put("lastName", lastName);
        register.put("regToken", token.getString("regToken", ""));
        register.put("email", email);
        register.put("password", "secret123");
        register.put("profile", profile);
        SignInService.get().handle("accounts.register", register);
    }

    /** Logs in through AccountManager with e-mail and password, as the e-mail login screen does. */
    public static void login(String email) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] done = new boolean[1];
        AccountManager.getInstance().loginWith(LoginParams.create(email, "secret123", false),
                new ActivityAccountServiceProvider(host).service(), result -> done[0] = result.isSuccess());
        waitFor(() -> done[0]);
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

    /**
     * Runs the main looper until the condition holds, for at most thirty seconds. The looper's clock moves on as it
     * waits, as a device's does: a snackbar waits for the one before it to go (its animation, its time on screen).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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
