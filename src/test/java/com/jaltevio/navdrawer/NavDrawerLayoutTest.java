package com.jaltevio.navdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alsazo.account.AccountManager;
import com.alsazo.account.SignInTestSetup;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.privacy.PrivacyManager;
import com.solrodor.news.ui.dev_options.DeveloperOptionsActivity;
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;
import com.solrodor.news.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import app.resources.strings.ViewIds;

/**
 * The main screen's navigation drawer, as MirrorApp configures it (the program's actions,
 * analytics and privacy adapters), lists its menu for a signed-out reader, opens a tapped item's screen,
 * keeps the notifications switch in the privacy settings, and turns developer mode on after repeated taps.
 */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerLayoutTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void listsTheMenuReactsToItemsAndTurnsOnDeveloperMode() throws Exception {
        host.serve(0);
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        NavDrawerLayout drawer = main.findViewById(com.walesonline.R.id.main_nav_drawer);
        RecyclerView list = (RecyclerView) drawer.getChildAt(0);
        layout(drawer);

        assertEquals("[, Your options, Notifications, My privacy, , General, Privacy policy, "
                + "Terms and conditions, Version " + DeviceInfo.getDeviceDescription() + "]", titles(list));

        row(list, "Privacy policy").performClick();
        assertEquals(main.getString(com.walesonline.R.string.privacy_policy),
                awaitStarted(TermsPolicyActivity.class).getStringExtra("TERMS_POLICY_URL"));

        PrivacyManager privacy = main.getObjectGraph().get(PrivacyManager.class);
        SwitchCompat toggle = row(list, "Notifications").findViewById(R.id.item_switch);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        ProgramStart.await("the notifications setting", privacy::isNotificationsEnabled);
        assertTrue(toggle.isChecked());

        // developer mode: many quick taps on the version row
        for (int i = 0; i < 25; i++) {
            row(list, "Version").performClick();
        }
        layout(drawer);
        // the address the app was configured with when its set-up built the drawer (the resource's, or the stand-in's
        // once the test has pointed the app at it: the set-up runs beside the test)
        assertTrue(titles(list), titles(list).matches(".*, , Extras, Developer options, Config http://127\\.0\\.0\\.1:\\d+/\\]"));
        row(list, "Developer options").performClick();
        awaitStarted(DeveloperOptionsActivity.class);
    }

    /** The drawer's account header is the account view; the signed-in reader logs out from its drop-down. */
    @Test
    public void accountHeaderLogsTheReaderOut() throws Exception {
        host.serve(0);
        String email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "annlee", "Ann", "Lee");
        // The reader signed in before: the main screen starts with the reader's account.
        ProgramStart.launch();
        Intent next = ProgramStart.awaitNextStarted();
        SignInTestSetup.login(email);
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.start(next);
        NavDrawerLayout drawer = main.findViewById(com.walesonline.R.id.main_nav_drawer);
        layout(drawer);
        View header = ((RecyclerView) drawer.getChildAt(0)).getChildAt(0);
        ProgramStart.await("the reader in the header", () -> header.findViewById(ViewIds.ll_trinity_mirror_account_logged).getVisibility() == View.VISIBLE);
        logOut(header);

        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(View.VISIBLE, header.findViewById(ViewIds.ll_trinity_mirror_account_not_logged).getVisibility());
    }

    /** Signed in and logged out on the main screen, the drawer's items and header follow at once. */
    @Test
    public void drawerFollowsSignInAndLogOutOnTheSameScreen() throws Exception {
        host.serve(0);
        String email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "annlee", "Ann", "Lee");
        MainMirrorActivity main = (MainMirrorActivity) ProgramStart.startToMainScreen();
        NavDrawerLayout drawer = main.findViewById(com.walesonline.R.id.main_nav_drawer);
        RecyclerView list = (RecyclerView) drawer.getChildAt(0);
        layout(drawer);

        SignInTestSetup.login(email);
        layout(drawer);
        View header = list.getChildAt(0);
        assertEquals("Ann Lee", ((TextView) header.findViewById(ViewIds.tv_trinity_mirror_account_user)).getText().toString());
        assertEquals(View.GONE, header.findViewById(ViewIds.ll_trinity_mirror_account_not_logged).getVisibility());
        assertTrue(titles(list), titles(list).contains("My details"));
        assertEquals(View.GONE, drawer.getChildAt(1).getVisibility());

        logOut(header);
        layout(drawer);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(ViewIds.ll_trinity_mirror_account_not_logged).getVisibility());
        assertFalse(titles(list), titles(list).contains("My details"));
    }

    /** Logs out from the account header's drop-down. */
    private static void logOut(View header) {
        header.findViewById(ViewIds.iv_trinity_mirror_dropdown_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
    }

    private static Intent awaitStarted(Class<?> screen) {
        Intent started = ProgramStart.awaitNextStarted();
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
