/*
 * Developer screen that keeps a saved list of test entries and opens them through
 * LinkDispatcherActivity. Each entry is a full URL or a numeric article id, with a title.
 * HistoryStore reads and writes the lists in private SharedPreferences. The activity copies them
 * into HistoryAdapter, and after every successful add or remove it reloads both lists from the
 * store and passes them to the adapter. Row taps come back through the HistoryListener callbacks
 * onOpen and onRemove, while onCreate also starts a background log of the channel value, logs
 * request counts and wires buttons to other debug screens.
 */
package com.solrodor.news.ui.dev_options;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.RxUtils;
import app.util.SchedulerProvider;
import app.util.SnackbarUtils;
import app.events.EventTracker;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.network.tracker.NetworkTracker;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthActivity;
import com.solrodor.news.ui.link_dispatcher.LinkDispatcherActivity;
import com.solrodor.news.utils.ToolbarStyler;
import com.urbanairship.UAirship;
import com.walesonline.R;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Acts as the listener for every history row, so row clicks arrive in onOpen and onRemove with the
 * text that row shows.
 */
public class DeveloperOptionsActivity extends BaseActivity implements HistoryAdapter.HistoryListener {

    @BindView(R.id.activity_developer_Toolbar)
    Toolbar toolbar;

    @BindView(R.id.activity_developer_content_CoordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.activity_developer_history_RecyclerView)
    RecyclerView historyRecyclerView;

    @BindView(R.id.activity_developer_add_FloatingActionButton)
    FloatingActionButton addButton;
    @BindView(R.id.activity_developer_data_collector_logs)
    Button dataCollectorLogsButton;
    @BindView(R.id.activity_developer_remote_configs)
    Button remoteConfigsButton;
    @BindView(R.id.activity_developer_db_health)
    Button dbHealthButton;

    /**
     * Adapter and store must stay in step: every change to the store is followed by updateData
     * with lists freshly loaded from it.
     */
    private HistoryAdapter historyAdapter;
    private HistoryStore historyStore;

    /**
     * Handle for the channel-log work started in onCreate, kept only so onDestroy can dispose it.
     */
    private Disposable disposable;

    /**
     * Only opens the dialog; nothing is saved until the dialog's positive button is pressed.
     */
    @OnClick(R.id.activity_developer_add_FloatingActionButton)
    public void addUrToHistory() {
        showAddUrlDialog();
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_options);
        // Must run before setupToolbar and any other use of the @BindView fields, which stay null
        // until binding.
        ButterKnife.bind(this);
        setupToolbar();
        setSupportActionBar(toolbar);

        historyStore = new HistoryStore(getApplicationContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The two lists are parallel: index i of each describes the same row, so they must come
        // from the same store state.
        historyAdapter = new HistoryAdapter(getUrls(historyStore), getTitles(historyStore));
        historyAdapter.setListener(this);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setAdapter(historyAdapter);

        // The completable is subscribed on the io scheduler from SchedulerProvider and
        // subscribed with no callbacks.
        disposable = createChannelLogCompletable()
                .subscribeOn(getObjectGraph().get(SchedulerProvider.class).io())
                .subscribe();

        dataCollectorLogsButton.setOnClickListener((view) -> EventTracker.obtain().openEventsList(this));
        remoteConfigsButton.setOnClickListener((view) -> RemoteConfigActivity.start(this));
        dbHealthButton.setOnClickListener((view) -> DbHealthActivity.start(this));

        logRequestCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here keeps the channel-log work from outliving the screen.
        RxUtils.dispose(disposable);
    }

    /**
     * Wraps the loaded list in a new ArrayList, so the adapter holds its own list object.
     */
    private List<String> getTitles(HistoryStore historyStore) {
        return new ArrayList<>(historyStore.loadTitles());
    }

    private List<String> getUrls(HistoryStore historyStore) {
        return new ArrayList<>(historyStore.loadUrls());
    }

    @Override
    public void onOpen(String url, String title) {
        Intent intent = new Intent(this, LinkDispatcherActivity.class);
        if (HistoryStore.isArticleId(url)) {
            intent.putExtra("articleID", url);
        } else {
            intent.setData(Uri.parse(url));
        }
        startActivity(intent);
    }

    @Override
    public void onRemove(String url, String title) {
        // The boolean from removeEntry is ignored; the list is reloaded either way, so the adapter
        // shows exactly what was persisted.
        historyStore.removeEntry(url, title);
        historyAdapter.updateData(getUrls(historyStore), getTitles(historyStore));
    }

    /**
     * The two fields are read only when the positive button is pressed; the negative button just
     * cancels and nothing is stored.
     */
    private void showAddUrlDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Test URL");

        View dialogView = View.inflate(this, R.layout.developer_options_dialog_view, null);
        builder.setView(dialogView);

        EditText titleTextView = dialogView.findViewById(R.id.title_search_EditText);
        EditText urlTextView = dialogView.findViewById(R.id.url_search_EditText);

        builder.setPositiveButton(getString(R.string.developer_dialog_add_button), (dialog, which) -> addUrl(titleTextView, urlTextView));
        builder.setNegativeButton(getString(R.string.developer_dialog_cancel_button), (dialog, which) -> dialog.cancel());

        builder.show();
    }

    /**
     * An empty URL shows a warning and stores nothing. Otherwise addEntry decides: true shows
     * success and refreshes the list, false shows the error snackbar. The title may be empty and
     * is stored as typed.
     */
    private void addUrl(EditText titleET, EditText urlET) {
        String name = titleET.getText().toString();
        String url = urlET.getText().toString();
        if (url.length() > 0) {
            boolean success = historyStore.addEntry(url, name);
            if (success) {
                SnackbarUtils.showSuccess(coordinatorLayout, getString(R.string.developer_option_url_added));
                historyAdapter.updateData(getUrls(historyStore), getTitles(historyStore));
            } else {
                SnackbarUtils.showError(coordinatorLayout, getString(R.string.developer_option_url_exist));
            }
        } else {
            SnackbarUtils.showWarning(coordinatorLayout, getString(R.string.developer_option_url_invalid));
        }
    }

    /**
     * The channel value is read inside the completable, so the lookup runs when it is subscribed
     * in onCreate. Any exception is printed and swallowed, so the completable still completes.
     */
    private Completable createChannelLogCompletable() {
        return Completable.fromAction(() -> {
            try {
                Timber.e("UAirshipChannel: %s", UAirship.shared().getPushManager().getChannelId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Persists two parallel string lists, URLs and titles, under separate tags in the
     * "mirror_developer_url_history" preferences file. Each public change loads both lists, edits
     * them and saves both.
     */
    public static class HistoryStore {

        private SharedPreferences preferences;

        private static final String TAG_HISTORY_URLS = "TAG_HISTORY_URLS";
        private static final String TAG_HISTORY_URL_TITLES = "TAG_HISTORY_URL_TITLES";

        public HistoryStore(Context context) {
            preferences = context.getSharedPreferences("mirror_developer_url_history", Context.MODE_PRIVATE);
        }

        // A list is stored as "<tag>_size" plus one "<tag><index>" entry per element.
        private boolean saveList(List<String> list, String tag) {
            // Size and elements go through one editor and one synchronous commit. For example,
            // ["a","b"] under tag T gives T_size=2, T0=a and T1=b. Keys past the new size are left
            // in place but never read, because loadList stops at T_size.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(tag + "_size", list.size());
            for (int i = 0; i < list.size(); i++) {
                editor.remove(tag + i);
                editor.putString(tag + i, list.get(i));
            }
            return editor.commit();
        }

        /**
         * With no saved size the count is 0 and an empty list comes back; an indexed key that is
         * absent is added as null.
         */
        private List<String> loadList(String tag) {
            List<String> list = new ArrayList<>();
            int size = preferences.getInt(tag + "_size", 0);
            for (int i = 0; i < size; i++) {
                list.add(preferences.getString(tag + i, null));
            }
            return list;
        }

        private void saveUrls(List<String> urls) {
            saveList(urls, TAG_HISTORY_URLS);
        }

        public List<String> loadUrls() {
            return loadList(TAG_HISTORY_URLS);
        }

        /**
         * Drops the first row whose URL and title both match, at the same index in both lists. The
         * method returns whether the URL was found, and both lists are saved in either case.
         */
        public boolean removeEntry(String url, String title) {
            List<String> urls = loadUrls();
            List<String> titles = loadTitles();
            int index = indexOfEntry(urls, titles, url, title);
            boolean isValid = index >= 0;
            if (isValid) {
                urls.remove(index);
                if (index < titles.size()) {
                    titles.remove(index);
                }
            }
            saveUrls(urls);
            saveTitles(titles);
            return isValid;
        }

        private static int indexOfEntry(List<String> urls, List<String> titles, String url, String title) {
            for (int i = 0; i < urls.size() && i < titles.size(); i++) {
                if (TextUtils.equals(urls.get(i), url) && TextUtils.equals(titles.get(i), title)) {
                    return i;
                }
            }
            return urls.indexOf(url);
        }

        private void saveTitles(List<String> titles) {
            saveList(titles, TAG_HISTORY_URL_TITLES);
        }

        public List<String> loadTitles() {
            return loadList(TAG_HISTORY_URL_TITLES);
        }

        /**
         * Returns false without writing when the input is neither a URL accepted by URLUtil nor an
         * article id. Otherwise it appends to the end of both lists, so the new row's index equals
         * the old size, and returns the result of ArrayList.add.
         */
        public boolean addEntry(String url, String name) {
            if (!URLUtil.isValidUrl(url) && !isArticleId(url)) {
                return false;
            }
            List<String> urls = loadUrls();
            List<String> titles = loadTitles();
            titles.add(name);
            boolean isValid = urls.add(url);
            saveUrls(urls);
            saveTitles(titles);
            return isValid;
        }

        // A purely numeric entry is treated as an article id rather than a URL.
        public static boolean isArticleId(String url) {
            // At least one digit is needed: "" does not match, while "007" does.
            return url.matches("\\d+");
        }
    }

    /**
     * Reads counts from NetworkTracker for a fixed set of keys and writes them to the debug log
     * only; nothing is shown on screen.
     */
    private void logRequestCounts() {
        NetworkTracker tracker = new ObjectGraph().get(NetworkTracker.class);
        Timber.d("Requests count, CONFIG: %s", tracker.getCount("config"));
        Timber.d("Requests count, ICONS: %s", tracker.getCount("icons"));
        Timber.d("Requests count, TOPIC: %s", tracker.getCount("topic"));
        Timber.d("Requests count, ARTICLE: %s", tracker.getCount("article"));
        Timber.d("Requests count, AUTHOR: %s", tracker.getCount("author"));
        Timber.d("Requests count, TABOOLA: %s", tracker.getCount("taboola"));
        Timber.d("Requests count, INSTAGRAM: %s", tracker.getCount("instagram"));
    }

    private void setupToolbar() {
        ToolbarStyler.setDeveloperTitle(toolbar, this);
        // The toolbar's navigation icon behaves like the system back action.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

}
