/*
 * Walks developer options end to end. It launches the app, opens options through the drawer's
 * navigation provider, adds a history entry through the add dialog, then opens the remote config
 * and database health screens and checks what they list. Each screen is reached by waiting for the
 * next started intent and starting it with ProgramStart.start, so the steps must run in this
 * order. The database health rows are compared with counts read directly from the helpers the
 * ObjectGraph supplies.
 */
package com.solrodor.news.ui.dev_options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.navdrawer.NavDrawerConfigHolder;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.dev_options.dbhealth.DbHealthActivity;
import com.walesonline.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Developer options, reached as the drawer reaches them: an added entry is listed, and the buttons
 * open remote config (a switch per feature flag) and database health (the cache's real counts).
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsTest {

    private final ProgramStart host = new ProgramStart();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void listsEntriesAndOpensRemoteConfigAndDbHealth() throws Exception {
        // Serving has to be running before launch so the app finds its content when it starts.
        host.serve(0);
        Activity launcher = ProgramStart.launch();
        // The first intent started after launch is taken and not used, so the next
        // awaitNextStarted returns the intent from the drawer's navigation.
        ProgramStart.awaitNextStarted();
        NavDrawerConfigHolder.config.getNavigationProvider().invoke(launcher).openDeveloperOptions();
        Activity options = ProgramStart.start(ProgramStart.awaitNextStarted());

        options.findViewById(R.id.activity_developer_add_FloatingActionButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_search_EditText)).setText("Rugby");
        ((EditText) dialog.findViewById(R.id.url_search_EditText)).setText("1002");
        // The positive button saves the entry; the history list updates later, so the title is
        // awaited rather than asserted at once.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView history = options.findViewById(R.id.activity_developer_history_RecyclerView);
        ProgramStart.await("the entry", () -> ProgramStart.visibleText(history).contains("Rugby"));

        options.findViewById(R.id.activity_developer_remote_configs).performClick();
        Activity remoteConfig = ProgramStart.start(ProgramStart.awaitNextStarted());
        List<String> flags = ProgramStart.visibleText(remoteConfig.getWindow().getDecorView());
        // Every feature flag name must appear as visible text; containsAll ignores order and any
        // other text on screen.
        assertTrue(flags.containsAll(RemoteConfig.Companion.getFeatureFlags()));

        options.findViewById(R.id.activity_developer_db_health).performClick();
        Intent dbHealthIntent = ProgramStart.awaitNextStarted();
        assertEquals(DbHealthActivity.class.getName(), dbHealthIntent.getComponent().getClassName());
        Activity dbHealth = ProgramStart.start(dbHealthIntent);
        ObjectGraph graph = new ObjectGraph();
        // The expected counts come straight from the cache helpers and are turned into the strings
        // the rows show.
        String topics = String.valueOf(graph.get(TacoHelper.class).countRows());
        String articles = String.valueOf(graph.get(ArticleHelper.class).countRows());
        // A topics count of zero would make the comparison below pass on an empty table, so a
        // non-zero count is required first.
        assertTrue(!"0".equals(topics));
        RecyclerView rows = dbHealth.findViewById(R.id.db_health_list);
        ProgramStart.await("the rows", () -> rows.getAdapter().getItemCount() > 10);
        List<String> text = new ArrayList<>();
        // Only attached items have a view holder, so each position is scrolled to and the looper
        // idled before its holder is read. The texts are gathered in position order.
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            text.addAll(ProgramStart.visibleText(rows.findViewHolderForAdapterPosition(position).itemView));
        }
        // Each count is read as the text right after its table name.
        assertEquals(topics, text.get(text.indexOf("topics") + 1));
        assertEquals(articles, text.get(text.indexOf("article_content_type") + 1));
    }
}
