package com.solrodor.news.ui.article;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.article.fragment.footer.ArticleFooterView;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What an article offers under its text, as the program opens it against the stand-ins: the
 * next articles of the topic.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleSectionsTest {

    private static final String FOOTBRIDGE = "A new footbridge across Cardiff Bay opened to the public on Wednesday morning.";
    private static final String SWANSEA =
            "Stallholders at Swansea Market have agreed to stay open later in the run-up to Christmas.";

    private final ProgramStart host = new ProgramStart();

    @Before
    public void setUp() throws Exception {
        // The content service on the port of the app's setting: the recommendations' relative
        // address is resolved against the setting, as the app's remote service is built at start.
        host.serve(android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Lays the article's list out as tall as the whole article, so that every row is there. */
    private static RecyclerView layOutWhole(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.article_content_recycle_view);
        list.getLayoutParams().height = 40_000;
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void clickText(View root, String text) {
        View view = ArticleScreensTest.findText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Turns the remote flags on as developer options do, for the screens opened from now on. */
    private static void enableRemoteFlags(String... flags) {
        SharedPreferencesRemoteConfig remote = new SharedPreferencesRemoteConfig(RuntimeEnvironment.getApplication());
        remote.setDevModeEnabled(true);
        for (String flag : flags) {
            remote.setBoolean(flag, true);
        }
        new ObjectGraph().register(RemoteConfig.class, remote);
    }

    @Test
    public void theFooterListsTheTopicsNextArticlesAndOpensOne() {
        enableRemoteFlags("enable_more_articles");
        Activity main = ProgramStart.startToMainScreen();
        ArticleScreensTest.awaitText(main, "New footbridge opens across Cardiff Bay");
        clickText(main.getWindow().getDecorView(), "New footbridge opens across Cardiff Bay");
        Activity pager = ProgramStart.start(ProgramStart.awaitNextStarted());
        ArticleScreensTest.awaitText(pager, FOOTBRIDGE);

        ProgramStart.await("the next articles", () -> {
            List<ArticleFooterView> footers = find(layOutWhole(pager), ArticleFooterView.class);
            return !footers.isEmpty() && ProgramStart.visibleText(footers.get(0)).contains("Swansea market stalls to stay open later before Christmas");
        });
        View footer = find(layOutWhole(pager), ArticleFooterView.class).get(0);
        assertTrue(ProgramStart.visibleText(footer).contains("Late try seals home win in the rain"));
        assertFalse(ProgramStart.visibleText(footer).contains("New footbridge opens across Cardiff Bay"));

        clickText(footer, "Swansea market stalls to stay open later before Christmas");
        ViewPager articles = pager.findViewById(R.id.activity_article_detail_articles_ArticleViewPager);
        ProgramStart.await("the chosen article", () -> ProgramStart.visibleText(articles).contains(SWANSEA));
    }
}
