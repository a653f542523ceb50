package com.solrodor.news.ui.dev_options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        host.serve(0);
        Activity main = ProgramStart.startToMainScreen();
        ProgramStart.await("the feed", () -> ProgramStart.visibleText(main.getWindow().getDecorView())
                .contains("New footbridge opens across Cardiff Bay"));
        NavDrawerConfigHolder.config.getNavigationProvider().invoke(main).navigateSignIn();
        Activity options = ProgramStart.start(ProgramStart.awaitNextStarted());

        options.findViewById(R.id.activity_developer_add_FloatingActionButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_search_EditText)).setText("Rugby");
        ((EditText) dialog.findViewById(R.id.url_search_EditText)).setText("1002");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView history = options.findViewById(R.id.activity_developer_history_RecyclerView);
        ProgramStart.await("the entry", () -> ProgramStart.visibleText(history).contains("Rugby"));

        options.findViewById(R.id.activity_developer_remote_configs).performClick();
        Activity remoteConfig = ProgramStart.start(ProgramStart.awaitNextStarted());
        List<String> flags = ProgramStart.visibleText(remoteConfig.getWindow().getDecorView());
        assertTrue(flags.containsAll(RemoteConfig.Companion.getFeatureFlags()));

        options.findViewById(R.id.activity_developer_db_health).performClick();
        Intent dbHealthIntent = ProgramStart.awaitNextStarted();
        assertEquals(DbHealthActivity.class.getName(), dbHealthIntent.getComponent().getClassName());
        Activity dbHealth = ProgramStart.start(dbHealthIntent);
        ObjectGraph graph = new ObjectGraph();
        String topics = String.valueOf(graph.get(TacoHelper.class).countRows());
        String articles = String.valueOf(graph.get(ArticleHelper.class).countRows());
        assertTrue(!"0".equals(topics) && !"0".equals(articles));
        ProgramStart.await("the counts", () -> {
            List<String> text = ProgramStart.visibleText(dbHealth.getWindow().getDecorView());
            int topicsRow = text.indexOf("topics");
            int articlesRow = text.indexOf("article_content_type");
            return topicsRow >= 0 && articlesRow >= 0 && text.get(topicsRow + 1).equals(topics)
                    && text.get(articlesRow + 1).equals(articles);
        });
    }
}
