package com.jaltevio.navdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.account.AlsaZoProfileActivity;
import com.alsazo.account.callback.AccountCallback;
import com.alsazo.account.AccountResult;
import com.alsazo.account.AuthEvent;
import com.alsazo.account.SocialAuthService;
import com.alsazo.account.UserInfo;
import com.alsazo.commenting.CommentApi;
import com.solrodor.news.MirrorApp;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.navdrawer.NavDrawerActionsAdapter;
import com.solrodor.news.ui.dev_options.DeveloperOptionsActivity;
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.BehaviorSubject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 5: the navigation drawer lists its menu, reacts to a tapped item, and turns developer mode on after repeated taps. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NavDrawerLayoutTest {

    private final List<String> events = new ArrayList<>();
    private final BehaviorSubject<Boolean> notifications = BehaviorSubject.createDefault(true);
    private final TestScheduler clock = new TestScheduler();
    private boolean consent = true;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // MirrorApp's set-up registers its drawer config first; the drawer navigates through the program's adapter.
        ((MirrorApp) RuntimeEnvironment.getApplication()).getSetupCompletable().blockingAwait();
        ProgramStart.nextStarted();
        NavDrawerAnalytics analytics = new NavDrawerAnalytics() {
            @Override public void onMenuOpened() { events.add("~opened"); }
            @Override public void onMenuClosed() { events.add("~closed"); }
            @Override public void onItemClicked() { events.add("~item"); }
            @Override public void onSignInClicked() { events.add("~sign in"); }
            @Override public void onSignOutClicked() { events.add("~sign out"); }
        };
        NavDrawerConfig.PrivacyWrapper privacy = new NavDrawerConfig.PrivacyWrapper() {
            @Override public boolean hasConsent() { return consent; }
            @Override public void updateConsent(boolean update, boolean uiThread) {
                consent = update;
                events.add("consent " + update);
            }
        };
        SocialAuthService account = new SocialAuthService() {
            @Override public void logout() { }
            @Override public void setListener(AccountCallback callback) { }
            @Override public Observable<AccountResult<UserInfo>> loginResults() { return Observable.never(); }
            @Override public boolean isLoggedIn() { return true; }
            @Override public CommentApi getCommentUser() { return null; }
            @Override public Observable<AuthEvent> sessionEvents() { return Observable.never(); }
        };
        NavDrawerConfigHolder.setConfig(new NavDrawerConfig(false, true, "http://127.0.0.1/config", "1.2.3",
                NavDrawerActionsAdapter::new, analytics, notifications, privacy, account,
                Schedulers.trampoline(), Schedulers.trampoline()));
    }

    @Test
    public void listsTheMenuReactsToItemsAndTurnsOnDeveloperMode() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        NavDrawerLayout drawer = new NavDrawerLayout(activity);
        activity.setContentView(drawer);
        RecyclerView list = (RecyclerView) drawer.getChildAt(0);
        layout(drawer);

        assertEquals("[, Your options, My details, Notifications, My privacy, , General, Privacy policy, "
                + "Terms and conditions, Version 1.2.3]", titles(list));
        SwitchCompat toggle = row(list, "Notifications").findViewById(R.id.item_switch);
        assertTrue(toggle.isChecked());

        events.clear();
        row(list, "Privacy policy").performClick();
        assertEquals(activity.getString(com.walesonline.R.string.privacy_policy),
                assertStarted(TermsPolicyActivity.class).getStringExtra("TERMS_POLICY_URL"));
        assertEquals("[~opened]", events.toString());
        row(list, "My details").performClick();
        assertStarted(AlsaZoProfileActivity.class);
        assertEquals("[~opened, ~sign in]", events.toString());

        events.clear();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        toggle.performClick();
        assertEquals("[consent false, ~closed]", events.toString());
        notifications.onNext(true);
        assertTrue(toggle.isChecked());

        // developer mode: many quick taps on the version row
        events.clear();
        for (int i = 0; i < 25; i++) {
            row(list, "Version").performClick();
        }
        layout(drawer);
        assertTrue(titles(list), titles(list).endsWith("Version 1.2.3, , Extras, Developer options, Config http://127.0.0.1/config]"));
        row(list, "Developer options").performClick();
        assertStarted(DeveloperOptionsActivity.class);
        assertEquals("[]", events.toString());
    }

    @Test
    public void withoutSignInNoAccountRows() {
        NavDrawerConfig config = NavDrawerConfigHolder.config;
        NavDrawerConfigHolder.setConfig(new NavDrawerConfig(false, false, config.getConfigBaseUrl(), "1.2.3",
                config.getNavigationProvider(), config.getAnalytics(), notifications, config.getPrivacyWrapper(),
                config.getAccount(), Schedulers.trampoline(), Schedulers.trampoline()));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.walesonline.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        NavDrawerLayout drawer = new NavDrawerLayout(activity);
        activity.setContentView(drawer);
        layout(drawer);
        String titles = titles((RecyclerView) drawer.getChildAt(0));
        assertTrue(titles, titles.startsWith("[Your options, Notifications, My privacy"));
        assertFalse(titles, titles.contains("My details"));
    }

    private static Intent assertStarted(Class<?> screen) {
        Intent started = ProgramStart.nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    private static String titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i)));
        }
        return out.toString();
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).startsWith(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /** The row's texts joined by a space (empty for the account header and separators). */
    private static String text(View row) {
        if (row.getId() == R.id.header_title) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.item_title, R.id.item_description}) {
            TextView view = row.findViewById(id);
            if (view != null && view.getText().length() > 0) {
                out.append(out.length() > 0 ? " " : "").append(view.getText());
            }
        }
        return out.toString();
    }
}
