/*
 * Opens article 1002 through SingleArticleActivity's id intent and makes its RecyclerView tall
 * enough that every row is laid out. It then checks the views the content blocks produce: text
 * rows, covers, the live-event web view, the Instagram and tweet embeds, and the links inside
 * paragraphs. All three tests start from openWhole. The helpers rows, find, collect and texts then
 * walk the attached children depth-first to pick views by class or read their text. setUp serves
 * before each test and tearDown stops it, so each test has its own ProgramStart.
 */
package com.solrodor.news.ui.article.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.library.data.data.Content;
import com.solrodor.news.ProgramStart;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.fragment.paragraph.ParagraphContentTypeView;
import com.solrodor.news.ui.article.single.SingleArticleActivity;
import com.twitter.sdk.android.tweetui.TweetView;
import com.walesonline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The article screen as the program opens it by id, against the content stand-in: each block type
 * the stand-in sends for article 1002 is drawn by its own view.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleContentTest {

    private ProgramStart program;

    @Before
    public void setUp() throws Exception {
        // The instance serve returns is the one that tearDown stops and whose content base url the
        // assertions read.
        program = new ProgramStart().serve(0);
    }

    @After
    public void tearDown() {
        program.stop();
    }

    /** Article 1002 opened by id, its list as tall as the whole article, so that every row is laid out. */
    private static RecyclerView openWhole() {
        Activity activity = ProgramStart.start(
                SingleArticleActivity.createIntentForId(RuntimeEnvironment.getApplication(), "1002"));
        // The check waits for the list to exist, to have an adapter and to hold more than ten
        // items, which is when the article's blocks are in. list(activity) is looked up again on
        // each check because the view may not be inflated yet.
        ProgramStart.await("the article's content", () -> list(activity) != null
                && list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() > 10);
        RecyclerView list = list(activity);
        // A height of 40,000 px makes RecyclerView lay out every item, not only the ones that fit
        // a normal screen, so getChildCount matches getItemCount. requestLayout and the
        // main-looper idle apply the new height before the list is returned.
        list.getLayoutParams().height = 40_000;
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Collects only the attached children, in layout order; after openWhole that is every item.
     */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void theArticleRendersEachBlockTypeTheStandInSends() throws Exception {
        RecyclerView list = openWhole();
        List<View> rows = rows(list);
        // Confirms the stretched layout took effect; an item left off screen would be missed by
        // every later search over rows.
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        // The tweet's text arrives after the other blocks. texts(rows) reads each TextView again
        // on every check, so this waits on the live views before the snapshot below is taken.
        ProgramStart.await("the tweet", () -> texts(rows).contains(
                "Full time at the Principality Stadium: Wales 24 - 18 Scotland."));

        List<String> texts = texts(rows);
        assertTrue(texts.contains("Late try seals home win in the rain"));
        assertTrue(texts.contains("(Image: Sports desk)"));
        assertTrue(texts.contains("Kick-off in the rain\n(Image: Sports desk)"));
        assertTrue(texts.contains("Highlights"));
        assertTrue(texts.contains("The coach speaks"));
        // find also counts matches nested inside other rows, so three covers may come from fewer
        // than three rows.
        assertEquals(3, find(rows, CoverView.class).size());
        assertEquals(1, find(rows, LiveEventEntriesContentTypeView.class).size());
        // The live event's page, which the content stand-in serves from the data.
        String live = shadowOf((WebView) find(rows, LiveEventEntriesContentTypeView.class).get(0)
                .findViewById(R.id.liveevent_webview)).getLastLoadedUrl();
        assertEquals(program.content.baseUrl() + "live/1002", live);
        // Fetches the address the web view loaded, so the check covers what is really served
        // there, not just the url string.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(live).build()).execute()) {
            assertTrue(page.body().string().contains("<h1>Live: the match as it happened</h1>"));
        }
        assertEquals(1, find(rows, InstagramEmbedView.class).size());
        // The embed comes from the oEmbed service that the content stand-in serves at the base url.
        WebView instagram = (WebView) find(rows, InstagramEmbedView.class).get(0);
        // The Instagram WebView is filled through loadDataWithBaseURL once the oEmbed response is
        // in. The check waits for that call and for the caption in its data.
        ProgramStart.await("the Instagram embed", () -> shadowOf(instagram).getLastLoadDataWithBaseURL() != null
                && shadowOf(instagram).getLastLoadDataWithBaseURL().data.contains("Rain-soaked fans sing on after the final whistle"));
        assertEquals(1, find(rows, TweetView.class).size());
        // findViewById searches the whole list, so this passes if any row holds the embedded web
        // view id as a WebView.
        assertTrue(list.findViewById(R.id.article_content_embedded_webview) instanceof WebView);

        // Keeps the last paragraph whose text starts with the footbridge sentence. If none
        // matches, linked stays null and the getSpans call below throws.
        TextView linked = null;
        for (View paragraph : find(rows, ParagraphContentTypeView.class)) {
            if (((TextView) paragraph).getText().toString().startsWith("Fans used the new footbridge")) {
                linked = (TextView) paragraph;
            }
        }
        // links[0] is expected to be the article link made into a full address on the content base
        // url, and links[1] an absolute external address left as written.
        URLSpan[] links = ((Spanned) linked.getText()).getSpans(0, linked.getText().length(), URLSpan.class);
        assertEquals(program.content.baseUrl() + "news/new-footbridge-opens-across-cardiff-bay-1001", links[0].getURL());
        assertEquals("https://www.example.org/rugby/table", links[1].getURL());
    }

    @Test
    public void aTweetRowBoundBackToItsTweetKeepsItWhenTheOtherTweetLoadsLate() {
        // A recycled tweet row that starts loading another tweet must still show its own tweet
        // after being bound back to its own position.
        RecyclerView list = openWhole();
        String own = "Full time at the Principality Stadium: Wales 24 - 18 Scotland.";
        ProgramStart.await("the tweet", () -> texts(rows(list)).contains(own));
        ArticleClickHolder holder = (ArticleClickHolder) list.findContainingViewHolder(find(rows(list), TweetView.class).get(0));
        // The row is recycled to another tweet and, before that one has loaded, back to its own.
        holder.bindContent(null, new Content(1, "twitter", "", 0, "", "", "", "", 0, 0, "", "", "1869001000000000001", "", "", ""));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, holder.getAdapterPosition());
        long end = System.currentTimeMillis() + 1000;
        // This await only lets about a second pass with the looper running, long enough for a late
        // result for the other tweet to arrive.
        ProgramStart.await("the other tweet's load", () -> System.currentTimeMillis() > end);
        assertTrue(texts(rows(list)).contains(own));
    }

    @Test
    public void aLivePageThatFailedToLoadShowsAfterRefresh() {
        View live = find(rows(openWhole()), LiveEventEntriesContentTypeView.class).get(0);
        WebView page = live.findViewById(R.id.liveevent_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The device's web view fails the page, then loads it when the reader taps Refresh.
        WebViewClient device = shadowOf(page).getWebViewClient();
        // Reports a connection failure as the web view would, which shows the no-content layout.
        device.onReceivedError(page, WebViewClient.ERROR_CONNECT, "Connection refused", url);
        assertEquals(View.VISIBLE, live.findViewById(R.id.no_web_content_LinearLayout).getVisibility());
        live.findViewById(R.id.refresh_web_article_button).performClick();
        // The click's debouncer (ButterKnife, shared by every bound view) lets clicks through again on the next loop.
        shadowOf(Looper.getMainLooper()).idle();
        // Replays the callbacks a successful reload gives; after them the page is shown and the
        // progress block hidden.
        device.onPageStarted(page, url, null);
        device.onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.liveevent_progressbar_block).getVisibility());
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.article_content_recycle_view);
    }

    /**
     * Searches depth-first from each row, the row itself included, and gathers every view that is
     * an instance of type, subclasses included.
     */
    private static List<View> find(List<View> rows, Class<?> type) {
        List<View> found = new ArrayList<>();
        for (View row : rows) {
            collect(row, type, found);
        }
        return found;
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * Gathers the text of every TextView under the rows, subclasses included; callers use
     * contains, so a check needs the whole text of one view.
     */
    private static List<String> texts(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View view : find(rows, TextView.class)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }
}
