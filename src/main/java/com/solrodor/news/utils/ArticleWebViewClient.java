/*
 * Routes link taps inside an article web view to a LinkHandler and reports page lifecycle events
 * to a WebViewCallback. shouldOverrideUrlLoading debounces taps and lets widget links and
 * non-intercepted links load in the view. Otherwise it opens gallery, foreign and differently
 * targeted links through the handler, or asks for a reload. When it handles a link it sets
 * urlHandled, which suppresses the next onPageLoaded until onPageStarted clears it.
 * enableInterception must be called before any link is taken over, and clearListeners drops both
 * listeners.
 */
package com.solrodor.news.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.utils.ArticleUrlParser;
import com.walesonline.R;

public class ArticleWebViewClient extends WebViewClient
{
	private WebViewCallback callback;

	private long lastClickTime = 0;

	private LinkHandler linkHandler;

	private boolean interceptEnabled = false;

	private boolean urlHandled;

	private final ObjectGraph objectGraph = new ObjectGraph();

	/**
	 * Matches an optional sign, digits and an optional fraction: "12", "-3" and ".5" pass, "12a"
	 * fails. The empty string also matches, so callers check for emptiness first.
	 */
	private static boolean isNumeric(String str) {
		return str.matches("[+-]?\\d*(\\.\\d+)?");
	}

	public void setCallback(WebViewCallback callback ) {
		this.callback = callback;
	}

	public void enableInterception() {
		interceptEnabled = true;
	}

	@Override
	public void onPageFinished( WebView view, String url )
	{
		if ( callback != null && !urlHandled ) {
			callback.onPageLoaded();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		urlHandled = false;
	}

	/**
	 * Called when an error occurs during page load.
	 */
	@Override
	public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
	{
		if ( errorCode == WebViewClient.ERROR_HOST_LOOKUP )
		{
			return;
		}
		if ( callback != null )
		{
			callback.onPageError();
		}
	}

	/**
	 * Called when an error occurs during page load.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onReceivedError( WebView view, WebResourceRequest request, WebResourceError error )
	{
		// Error code -2 returns without notifying the callback; any other error reports
		// onPageError.
		if ( error.getErrorCode() == -2 )
		{
			return;
		}
		if ( callback != null )
		{
			callback.onPageError();
		}
	}

	@TargetApi( 26 )
	@Override
	public boolean onRenderProcessGone( WebView view, RenderProcessGoneDetail detail )
	{
		// Returning true tells WebView the app dealt with the lost renderer; with no callback it
		// returns true without taking further action.
		return callback == null || callback.handleRenderGone( detail.didCrash() );
	}

	@Override
	public boolean shouldOverrideUrlLoading( WebView view, String url )
	{
		if ( linkHandler == null )
		{
			view.stopLoading();
			return false;
		}

		// Ignore multiple click url in short period
		if ( Math.abs( SystemClock.elapsedRealtime() - lastClickTime ) < 1_000 )
		{
			return true;
		}

		// The timestamp only moves on taps that pass the one-second window, so taps 500 ms apart
		// are accepted every second tap (t=0 accepted, 500 rejected, 1000 accepted).
		lastClickTime = SystemClock.elapsedRealtime();

		// Returning false lets the WebView load the URL itself; urlHandled stays false, so
		// onPageLoaded still fires.
		if ( !interceptEnabled || isArticleWidgetUrl( view, url ) )
		{
			return false;
		}

		ArticleUrlParser urlParser = new ArticleUrlParser( url );
		Context context = view.getContext();
		String host = urlParser.getHost();
		if ( objectGraph.get( LinkPolicy.class ).isAppDomain( host, true ) )
		{
			if ( url.contains( context.getString( R.string.image_gallery_type ) ) )
			{
				openLinkInApp( url );
			}
			else
			{
				String targetType = urlParser.getTargetType();
				ArticleUrlParser viewUrl = new ArticleUrlParser( view.getUrl() );
				// When the link has the same target type as the page on display, the host is asked
				// to reload instead of opening a new screen.
				if ( viewUrl.getTargetType().equals( targetType ) )
				{
					callback.onReloadRequested();
				}
				else
				{
					openLinkWithTarget( url, targetType );
				}
			}
		}
		else
		{
			// Links outside the app's domains are also opened with the internal flag set to true.
			openLinkInApp( url );
		}

		urlHandled = true;
		// Let's consider that we already handled that click
		return true;
	}

	public void setLinkHandler(LinkHandler linkHandler) {
		this.linkHandler = linkHandler;
	}

	public void clearListeners() {
		callback = null;
		linkHandler = null;
	}

	public LinkHandler getLinkHandler() {
		return linkHandler;
	}

	private void openLinkInApp( String url )
	{
		linkHandler.openLink( url, true );
	}

	private void openLinkWithTarget( String url, String targetType )
	{
		// Non-numeric or empty targets fall back to a plain open as an outside link.
		if ( TextUtils.isEmpty( targetType ) || !isNumeric( targetType ) )
		{
			linkHandler.openLink( url, false );
		}
		else
		{
			linkHandler.openLinkWithTarget( url, targetType );
		}
	}

	private boolean isArticleWidgetUrl( final WebView view, final String url )
	{
		Resources resources = view.getContext().getResources();
		String articleWidgetMarker = resources.getString( R.string.article_widgetId );
		// An empty marker would match every URL through contains, so it is rejected first. Gallery
		// URLs are excluded so they still reach the gallery branch.
		return !articleWidgetMarker.isEmpty() && url.contains( articleWidgetMarker ) &&
				!url.contains( resources.getString( R.string.image_gallery_type ) );
	}

	public interface WebViewCallback
	{
		void onReloadRequested();

		boolean handleRenderGone( boolean crashed );

		void onPageLoaded();

		void onPageError();
	}
}
