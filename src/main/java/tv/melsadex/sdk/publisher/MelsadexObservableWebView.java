/*
 * WebView that reports its scroll position to an optional callback. onScrollChanged runs the
 * normal WebView handling first and then passes the new horizontal and vertical offsets to the
 * registered callback. The callback can be replaced, or cleared with null, at any time through the
 * setter.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MelsadexObservableWebView extends WebView
{
    private OnScrollChangedCallback onScrollChangedCallback;

    public MelsadexObservableWebView(Context context)
    {
        // Every constructor passes WebView the application context instead of the given one, for
        // example an Activity.
        super(context.getApplicationContext());
    }

    public MelsadexObservableWebView(Context context, AttributeSet attrs)
    {
        super(context.getApplicationContext(), attrs);
    }

    public MelsadexObservableWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback()
    {
        return this.onScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new offsets l and t are forwarded; with no callback set, the scroll is handled
        // normally and nothing else happens.
        if (this.onScrollChangedCallback != null) {
            this.onScrollChangedCallback.onScroll(l, t);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback)
    {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }

    public static abstract interface OnScrollChangedCallback
    {
        public abstract void onScroll(int scrollX, int scrollY);
    }
}
