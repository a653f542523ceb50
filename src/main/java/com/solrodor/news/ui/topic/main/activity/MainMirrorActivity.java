/*
 * Sets up the toolbar, bottom navigation, new-articles button and mini-player slot, then hands the
 * screen's logic to a TopicMainController created last in onCreate. The controller follows the
 * lifecycle: it starts once the views exist, connects its media browser between onStart and
 * onStop, and is disposed in onDestroy. Menu items reach it before the default handling. Tabs keep
 * one fragment each, tagged by the tab's id, which is hidden and shown rather than replaced.
 * Player and teaser-list callbacks mostly toggle views or forward to the controller.
 */
package com.solrodor.news.ui.topic.main.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.jaltevio.search.ui.SearchFragment;
import com.solrodor.library.FlavorConfig;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.bookmarks.ui.list.BookmarksFragment;
import com.solrodor.news.common.teaser.view.TeaserListHost;
import com.solrodor.news.selection.SelectionRegistry;
import com.solrodor.news.ui.topic.main.fragment.TopicsPagerFragment;
import com.walesonline.R;

import app.miniplayer.MiniPlayerFragment;
import app.player.control.PlayerHost;
import app.podcasts.PodcastsInitializer;
import core.util.snackbar.TopicNavigator;
import discover.ui.DiscoverFragment;
import io.reactivex.Observable;

/**
 * The main screen: the topic pager, discover, search and (where the flavor enables them) the
 * bookmarks as tabs of the bottom navigation, the navigation drawer and, with podcasts on, the
 * mini player. {@link TopicMainController} runs it; the tabs' fragments call back through the
 * host interfaces it implements (refresh, messages, the player's connection).
 */
public class MainMirrorActivity extends BaseActivity implements PlayerHost, TeaserListHost, SearchFragment.SearchHost, TopicNavigator {

    /**
     * This tag does not start with "tab_", so showTab never hides the mini player.
     */
    private static final String TAG_MINI_PLAYER = "mini_player";
    /**
     * The private preferences file and key that record that the rating prompt was already shown.
     */
    private static final String PREFS = "main_screen";
    private static final String KEY_RATING_ASKED = "rating_asked";

    private TopicMainController controller;
    private BottomNavigationView bottomNavigation;
    private View miniPlayerContainer;
    private View newArticlesButton;
    /**
     * The topic whose list last asked for the new-articles button; null until one does.
     */
    private String newArticlesTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_mirror);
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        bottomNavigation = findViewById(R.id.main_bottom_navigation);
        miniPlayerContainer = findViewById(R.id.main_mini_player_container);
        newArticlesButton = findViewById(R.id.main_new_articles);
        newArticlesButton.setOnClickListener(view -> showNewArticles());
        // Registered before the first tab is added below, so the pool is in the object graph by
        // the time any tab's fragment is created. Each activity instance has its own pool.
        getObjectGraph().register(RecycledPoolProvider.class, new RecycledPoolProvider());

        bottomNavigation.setOnItemSelectedListener(item -> {
            showTab(item.getItemId());
            return true;
        });
        // On a re-create the fragment manager restores the tab fragments, with their hidden or
        // shown state, and the mini player. Only a first create adds them, but the navigation
        // listener above is set on both.
        if (savedInstanceState == null) {
            showTab(R.id.main_tab_topics);
            if (isPodcastEnabled()) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.main_mini_player_container, MiniPlayerFragment.newInstance(), TAG_MINI_PLAYER)
                        .commitNow();
            }
        }

        // Created only after every view and registration above exists, since it receives this
        // activity and starts at once.
        controller = new TopicMainController(this);
        controller.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.startMediaBrowser();
    }

    @Override
    protected void onStop() {
        // The media browser stops before super.onStop, the reverse of onStart, where it starts
        // after super.
        controller.stopMediaBrowser();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        controller.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The controller handles the item first; only items it does not consume reach the default
        // handling.
        return controller.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Shows the tab's fragment in the content area; each tab keeps its fragment (and its state)
     * while another tab is shown.
     */
    private void showTab(int tabId) {
        // Any tab change hides the new-articles button, which belonged to the list that was on
        // screen.
        newArticlesButton.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        String tag = "tab_" + tabId;
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            // Only fragments tagged as tabs are hidden. For example, switching to search hides the
            // topics and discover fragments if they were added, adds the search fragment on its
            // first visit and leaves the mini player alone.
            if (fragment.getTag() != null && fragment.getTag().startsWith("tab_") && !tag.equals(fragment.getTag())) {
                transaction.hide(fragment);
            }
        }
        Fragment tab = fm.findFragmentByTag(tag);
        if (tab == null) {
            transaction.add(R.id.main_content_container, createTab(tabId), tag);
        } else {
            transaction.show(tab);
        }
        // commitNow applies the change before returning, so a later findFragmentByTag sees the new
        // tab.
        transaction.commitNow();
    }

    private Fragment createTab(int tabId) {
        if (tabId == R.id.main_tab_discover) {
            return DiscoverFragment.newInstance();
        } else if (tabId == R.id.main_tab_search) {
            return SearchFragment.newInstance();
        } else if (tabId == R.id.main_tab_bookmarks) {
            return new BookmarksFragment();
        }
        // Any id not matched above, the topics tab included, gets the topic pager.
        return new TopicsPagerFragment();
    }

    public boolean isPodcastEnabled() {
        // Both the global initializer and this flavor's config must allow podcasts; if either is
        // false, no mini player is added.
        return PodcastsInitializer.isEnabled()
                && getObjectGraph().get(FlavorConfig.class).isPodcastsEnabled();
    }

    public void showBottomNavigation() {
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    public void setBookmarksTabVisible(boolean visible) {
        bottomNavigation.getMenu().findItem(R.id.main_tab_bookmarks).setVisible(visible);
    }

    public void setSearchTabVisible(boolean visible) {
        bottomNavigation.getMenu().findItem(R.id.main_tab_search).setVisible(visible);
    }

    public void showMiniPlayerTooltip() {
        Toast.makeText(this, R.string.mini_player_tooltip, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks once to rate the app in the store.
     */
    public void askForRating() {
        // The flag is written before the dialog shows, so the prompt never repeats, even if it is
        // dismissed, answered later or lost with the activity.
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getBoolean(KEY_RATING_ASKED, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_RATING_ASKED, true).apply();
        new AlertDialog.Builder(this)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, (dialog, which) -> openStore())
                .setNegativeButton(R.string.rating_later, null)
                .show();
    }

    private void openStore() {
        try {
            // Opens the store page by the app's package name. If no app handles the market link, a
            // long snackbar is shown instead of letting startActivity throw.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            showError(getString(R.string.rating_message));
        }
    }

    // region TeaserListHost, SearchHost

    /** Pull to refresh on a topic: the selected topics are refreshed. */
    @Override
    public void onRefresh() {
        controller.refreshTacos();
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(findViewById(R.id.main_content_container), message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        Snackbar.make(findViewById(R.id.main_content_container), message, Snackbar.LENGTH_LONG).show();
    }

    /** The podcast list's playback error (an episode refused or without audio): its text is shown. */
    @Override
    public void showPlaybackError(String message) {
        showError(message);
    }

    @Override
    public void showNewArticlesButton(String tacoKey) {
        newArticlesTopic = tacoKey;
        newArticlesButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNewArticlesButton(String tacoKey) {
        // A hide request from another topic's list is ignored, so the button stays for the topic
        // that asked for it.
        if (tacoKey.equals(newArticlesTopic)) {
            newArticlesButton.setVisibility(View.GONE);
        }
    }

    /** The button takes the topic's list back to its top, where the new articles are. */
    private void showNewArticles() {
        // Looks up the controller for the topic that showed the button and calls its show. The
        // button is only visible after showNewArticlesButton has set that topic.
        getObjectGraph().get(SelectionRegistry.class).getController(newArticlesTopic).show();
        newArticlesButton.setVisibility(View.GONE);
    }

    @Override
    public void onSearchStarted() {
        // The bottom navigation is hidden while search runs and shown again when search ends.
        bottomNavigation.setVisibility(View.GONE);
    }

    @Override
    public void onSearchFinished() {
        bottomNavigation.setVisibility(View.VISIBLE);
    }
    // endregion

    // region PlayerHost

    @Override
    public void onConnectionReady() {
        Fragment miniPlayer = getSupportFragmentManager().findFragmentByTag(TAG_MINI_PLAYER);
        // The instanceof check also covers a missing mini player, which happens when podcasts are
        // off.
        if (miniPlayer instanceof MiniPlayerFragment) {
            ((MiniPlayerFragment) miniPlayer).registerMediaCallback();
        }
    }

    @Override
    public void showControls() {
        miniPlayerContainer.setVisibility(View.VISIBLE);
        // The mini player's hint, the main screen's feature discovery (shown once).
        controller.showMainFeatureDiscovery();
    }

    @Override
    public void hideControls() {
        miniPlayerContainer.setVisibility(View.GONE);
    }

    @Override
    public void showUpgradePrompt() {
        Toast.makeText(this, R.string.podcasts_upgrade_prompt, Toast.LENGTH_LONG).show();
    }

    @Override
    public MainMirrorActivity getActivity() {
        return this;
    }

    @Override
    public Observable<Object> onConnected() {
        // Both player accessors reach into the controller's media browser controller, so they need
        // the controller that onCreate built.
        return controller.mediaBrowserController.onConnected();
    }

    @Override
    public MediaBrowserCompat getBrowser() {
        return controller.mediaBrowserController.getBrowser();
    }
    // endregion
}
