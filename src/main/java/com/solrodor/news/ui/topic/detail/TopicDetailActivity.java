/*
 * Reads the topic key and title from the intent and decides from the selected topics whether the
 * reader follows the topic. On a first create it saves a missing tag topic, then adds
 * TopicArticlesFragment under a fixed tag. The follow menu item, the new-articles button and the
 * TeaserListHost callbacks all act on that one key. Toggling the follow state writes the
 * selection, clears the cached topic lists and posts an event on the app's bus. After a
 * configuration change the fragment manager brings the fragment back, so the save and add steps
 * are skipped.
 */
package com.solrodor.news.ui.topic.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import app.glide.LoggerSingleton;
import app.util.SchedulerProvider;
import app.util.SnackbarUtils;

import com.solrodor.library.data.cache.dbcache.TacosListDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.data.Tag;
import com.solrodor.library.data.network.UpdateManager;
import com.solrodor.library.event.SelectedTopicsUpdatedEvent;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.base.teaser.selection.TopicArticlesFragment;
import com.solrodor.news.common.teaser.view.TeaserListHost;
import com.solrodor.news.utils.TagTopicSaver;
import com.walesonline.R;

import timber.log.Timber;

/**
 * The page of one topic or tag: its title, its feed through the teaser list the main screen uses,
 * and a follow toggle that adds the topic to, or removes it from, the selected topics. A tag that
 * is not stored yet (opened from search) is saved as a topic first.
 */
public class TopicDetailActivity extends BaseActivity implements TeaserListHost {

    private static final String EXTRA_TOPIC_KEY = "extra_topic_key";
    private static final String EXTRA_TOPIC_TITLE = "extra_topic_title";
    private static final String FRAGMENT_TAG = "topic_articles";

    private String topicKey;
    private boolean followed;
    private Button newArticlesButton;

    /**
     * Both extras are read in onCreate. The key must not be null, since saveTopicIfMissing calls
     * startsWith on it. The title sets the toolbar and names a saved tag.
     */
    public static Intent createIntent(Context context, String topicKey, String title) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_KEY, topicKey);
        intent.putExtra(EXTRA_TOPIC_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        topicKey = getIntent().getStringExtra(EXTRA_TOPIC_KEY);
        Toolbar toolbar = findViewById(R.id.topic_detail_toolbar);
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_TOPIC_TITLE));
        setSupportActionBar(toolbar);
        newArticlesButton = findViewById(R.id.topic_detail_new_articles);
        newArticlesButton.setOnClickListener(view -> onNewArticlesClicked());
        // Read once here; after that the field alone decides the menu title, and setFollowed
        // updates it rather than asking the helper again.
        followed = isSelected(getTacoHelper());
        if (savedInstanceState == null) {
            addDisposable(saveTopicIfMissing()
                    .compose(getObjectGraph().get(SchedulerProvider.class).completableTransformer())
                    .subscribe(this::showArticles, Timber::e));
        }
    }

    private io.reactivex.Completable saveTopicIfMissing() {
        TacoHelper tacoHelper = getTacoHelper();
        // The prefix is the encoded key of tag 0 without its last character. A key that does not
        // start with it is not a tag topic, and a tag already in the helper needs no saving, so
        // both cases complete at once.
        String tagPrefix = TacoHelper.encodeTagTopicKey(0);
        tagPrefix = tagPrefix.substring(0, tagPrefix.length() - 1);
        if (!topicKey.startsWith(tagPrefix) || tacoHelper.containsTaco(topicKey)) {
            return io.reactivex.Completable.complete();
        }
        // The tag's id is decoded back out of the key, and its name comes from the title extra.
        Tag tag = new Tag(TacoHelper.decodeTagTopicKey(topicKey), getIntent().getStringExtra(EXTRA_TOPIC_TITLE));
        return new TagTopicSaver(tacoHelper, getObjectGraph().get(ConfigurationManager.class)).saveTag(tag);
    }

    private void showArticles() {
        // The save completes asynchronously, possibly after the activity began finishing or after
        // its state was saved, which is why the commit below allows state loss.
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.topic_detail_container, TopicArticlesFragment.newInstance(topicKey), FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private TacoHelper getTacoHelper() {
        return getObjectGraph().get(TacoHelper.class);
    }

    private boolean isSelected(TacoHelper tacoHelper) {
        // Compares keys with equals across every selected topic; an empty selection gives false.
        for (Taco taco : tacoHelper.getSelectedTacos()) {
            if (taco.getKey().equals(topicKey)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_detail, menu);
        updateFollowItem(menu.findItem(R.id.topic_detail_follow));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.topic_detail_follow) {
            setFollowed(!followed);
            updateFollowItem(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateFollowItem(MenuItem item) {
        item.setTitle(followed ? R.string.topic_detail_unfollow : R.string.topic_detail_follow);
    }

    /** The topic joins or leaves the selected topics; the lists that show them load again. */
    private void setFollowed(boolean follow) {
        followed = follow;
        // The selection is written before the cached lists are invalidated and the event is
        // posted, so anything reloading in response finds the changed selection.
        getTacoHelper().changeTacoSelection(topicKey, follow);
        getObjectGraph().get(TacosListDataStore.class).invalidateAll();
        LoggerSingleton.INSTANCE.getLogger().post(SelectedTopicsUpdatedEvent.createFromAuthorDialog());
        showMessage(getString(follow ? R.string.topic_detail_followed : R.string.topic_detail_unfollowed));
    }

    private TopicArticlesFragment getArticlesFragment() {
        return (TopicArticlesFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
    }

    private void onNewArticlesClicked() {
        // The fragment is null while a tag topic is still being saved; then only the button is
        // hidden.
        TopicArticlesFragment fragment = getArticlesFragment();
        if (fragment != null) {
            fragment.onShow();
        }
        newArticlesButton.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh refreshes only this page's topic.
        UpdateManager.INSTANCE.refreshTaco(topicKey);
    }

    @Override
    public void showMessage(String message) {
        SnackbarUtils.show(findViewById(R.id.topic_detail_container), message);
    }

    @Override
    public void showError(String message) {
        SnackbarUtils.show(findViewById(R.id.topic_detail_container), message);
    }

    @Override
    public void hideNewArticlesButton(String tacoKey) {
        // The key is ignored: this page shows a single topic, so any request hides its one button.
        newArticlesButton.setVisibility(View.GONE);
    }

    @Override
    public void showNewArticlesButton(String tacoKey) {
        newArticlesButton.setVisibility(View.VISIBLE);
    }
}
