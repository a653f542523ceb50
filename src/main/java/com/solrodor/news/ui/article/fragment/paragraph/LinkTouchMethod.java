/*
 * Handles touches on a text view's linked text. A press on a link highlights it by selecting the
 * link's span. A release on a link reads the URL and passes it to the hosting activity, which must
 * implement LinkHandler. A LinkPolicy from the object graph decides whether the URL's host is an
 * app domain. Touches away from links clear the highlight and scroll the text, and one shared
 * instance from getInstance serves every view.
 */
package com.solrodor.news.ui.article.fragment.paragraph;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import app.util.ContextUtils;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.utils.ArticleUrlParser;
import com.solrodor.news.utils.LinkHandler;
import com.solrodor.news.utils.LinkPolicy;

import timber.log.Timber;

public class LinkTouchMethod extends LinkMovementMethod {
    private static LinkTouchMethod instance;
    private final ObjectGraph graph = new ObjectGraph();

    /**
     * Finds the activity behind the context and casts it to LinkHandler. If the activity does not
     * implement it, the cast fails, the class name is logged and null is returned, so the open
     * helpers drop the link.
     */
    private LinkHandler getHandler(Context context) {
        LinkHandler result = null;
        try {
            result = (LinkHandler) ContextUtils.findActivity(context);
        } catch (ClassCastException e) {
            Timber.e("ClassCastException: Given context is: " + context.getClass().getName());
        }
        return result;
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static LinkTouchMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            // Move and cancel events go to the scroll handler; a cancel also clears the link highlight.
            if (action == MotionEvent.ACTION_CANCEL) {
                Selection.removeSelection(buffer);
            }
            Touch.onTouchEvent(widget, buffer, event);
            return true;
        }
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // scroll. For example, a touch at x=50 with 10 px left padding and scrollX 0 gives 40.
        final int scrolledX = x - widget.getTotalPaddingLeft() + widget.getScrollX();
        final int scrolledY = y - widget.getTotalPaddingTop() + widget.getScrollY();

        final Layout layout = widget.getLayout();

        final int line = layout.getLineForVertical(scrolledY);
        final int off = layout.getOffsetForHorizontal(line, scrolledX);

        // A zero-length range returns every clickable span that covers the touched character. Only
        // the first one is used below.
        final ClickableSpan[] linksAtCurrentTouchPosition = buffer.getSpans(off, off, ClickableSpan.class);

        final boolean hasLinkAtCurrentPosition = linksAtCurrentTouchPosition.length > 0;

        if (hasLinkAtCurrentPosition) {
            if (action == MotionEvent.ACTION_UP) {
                String url = ((URLSpan) linksAtCurrentTouchPosition[0]).getURL();
                ArticleUrlParser parser = new ArticleUrlParser(url);
                Context context = widget.getContext();
                String host = parser.getHost();

                // An app-domain URL that the parser accepts goes to openParsedLink, which tells
                // the handler whether it is an article. An unparsable app URL and any foreign host
                // both go through openLinkSilently, which always passes false.
                if (graph.get(LinkPolicy.class).isAppDomain(host, true)) {
                    if (parser.isValid()) {
                        openParsedLink(context, url, parser);
                    } else {
                        openLinkSilently(context, url, false);
                    }
                } else {
                    openLinkSilently(context, url, true);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                int startIndex = buffer.getSpanStart(linksAtCurrentTouchPosition[0]);
                int endIndex = buffer.getSpanEnd(linksAtCurrentTouchPosition[0]);

                // Selecting the span's full range highlights the link while it is pressed. The
                // release branch does not clear this selection.
                Selection.setSelection(buffer, startIndex, endIndex);
            }
            // Both press and release on a link are consumed, so touches on a link do not scroll.
            return true;
        } else {
            // A touch away from a link drops any highlight left from an earlier press before
            // normal scroll handling.
            Selection.removeSelection(buffer);
            Touch.onTouchEvent(widget, buffer, event);
            return true;
        }
    }

    private void openParsedLink(Context context, String url, ArticleUrlParser parser) {
        LinkHandler handler = getHandler(context);
        if (handler != null) {
            handler.openLink(url, parser.isArticle());
        }
    }

    private void openLinkSilently(Context context, String sanitizedUrl, boolean external) {
        LinkHandler handler = getHandler(context);
        if (handler != null) {
            handler.openLink(sanitizedUrl, false);
        }
    }
}
