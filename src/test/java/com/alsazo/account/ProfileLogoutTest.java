/*
 * Logs in a fresh account that has a nickname and first and last names, checks the profile
 * screen's fields, then checks the AccessView's logged-in panel and logs out through its menu. A
 * plain Activity host both starts the profile activity, whose intent is caught from the host's
 * shadow, and holds the AccessView as its content. Logout calls the popup menu's click listener
 * directly. Afterwards the test checks AccountManager, both AccessView panels, and that
 * SignInService now refuses an account-info request.
 */
package com.alsazo.account;

import static com.alsazo.account.SignInTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alsazo.account.view.AccessView;
import com.gigya.socialize.GSObject;

import app.resources.strings.R;
import app.resources.strings.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.signin.SignInService;

/** See the profile of the logged-in user, then log out from the account view. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLogoutTest {
    private String email;

    @Before
    public void setUp() throws Exception {
        SignInTestSetup.configure();
        email = SignInTestSetup.uniqueEmail();
        SignInTestSetup.registerAccount(email, "annlee", "Ann", "Lee");
    }

    @Test
    public void profileShowsTheAccountAndTheAccountViewLogsOut() throws Exception {
        // login waits for the success callback, so the profile opens with a logged-in user.
        SignInTestSetup.login(email);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The companion start method only launches an intent from the host; the profile activity
        // is then built from that intent.
        AlsaZoProfileActivity.Companion.start(host);
        Activity profile = Robolectric.buildActivity(AlsaZoProfileActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("annlee", value(profile, R.id.trinity_mirror_profile_user_name));
        assertEquals("Ann", value(profile, R.id.trinity_mirror_profile_first_name));
        assertEquals("Lee", value(profile, R.id.trinity_mirror_profile_last_name));
        assertEquals(email, value(profile, R.id.trinity_mirror_profile_email));

        AccessView accessView = new AccessView(host);
        host.setContentView(accessView);
        // The AccessView shows its logged-in panel only after its data arrives, so the looper is
        // run until it is visible.
        waitFor(() -> accessView.findViewById(ViewIds.ll_trinity_mirror_account_logged).getVisibility() == View.VISIBLE);
        // The shown name joins the first and last names with one space.
        assertEquals("Ann Lee", ((TextView) accessView.findViewById(ViewIds.tv_trinity_mirror_account_user)).getText().toString());

        accessView.findViewById(ViewIds.iv_trinity_mirror_dropdown_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Log out", menu.getMenu().getItem(0).getTitle().toString());
        // Invokes the listener the view registered on item 0, the item just checked to be "Log
        // out".
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));

        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals(View.GONE, accessView.findViewById(ViewIds.ll_trinity_mirror_account_logged).getVisibility());
        assertEquals(View.VISIBLE, accessView.findViewById(ViewIds.ll_trinity_mirror_account_not_logged).getVisibility());
        // A non-zero error code shows the service's session ended too, not only the app's state.
        assertTrue(SignInService.get().handle("accounts.getAccountInfo", new GSObject()).getErrorCode() != 0);
    }

    /**
     * Every profile entry holds a value TextView with the same id, so the lookup starts from the
     * entry's own view to pick the right row.
     */
    private static String value(Activity profile, int entryId) {
        return ((TextView) profile.findViewById(entryId).findViewById(R.id.trinity_mirror_profile_field_value))
                .getText().toString();
    }
}
