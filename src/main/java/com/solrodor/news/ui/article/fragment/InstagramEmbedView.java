/*
 * A WebView that shows an Instagram post. It first renders the HTML passed to its constructor, or
 * a placeholder when that HTML is empty. Once attached to a window, and if nothing has been
 * fetched yet, it requests the embed HTML through Volley, wrapped in a Single. A callback holding
 * a weak reference loads the result. Detaching disposes the pending fetch.
 */
package com.solrodor.news.ui.article.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.Item;
import com.solrodor.library.data.network.request.InstagramApiContentRequest;
import com.walesonline.R;

import app.util.RxUtils;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class InstagramEmbedView extends WebView implements Item {

  private ObjectGraph objectGraph;
  private Disposable loadDisposable;
  private String postUrl;
  private String shortcode;
  private String loadedHtml;

  public InstagramEmbedView(Context context, String postUrl, String html, String shortcode) {
    super(context);
    initView(postUrl, html, shortcode);
  }

  private void initView(String postUrl, String html, String shortcode) {
    this.postUrl = postUrl;
    this.shortcode = shortcode;

    objectGraph = new ObjectGraph();

    setId(R.id.instagram_webview);
    getSettings().setJavaScriptEnabled(true);
    // Embeds are always loaded fresh rather than from the WebView cache.
    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.instagram_post_min_height));
    setHorizontalScrollBarEnabled(false);
    loadHtml(buildHtmlBody(html));
  }

  private String buildHtmlBody(String html) {
    return TextUtils.isEmpty(html) ? getPlaceholderHtml() : wrapHtml(html);
  }

  private void loadHtml(String html) {
    // The null base URL is why wrapHtml forces https on script sources.
    super.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }

  private static String wrapHtml(String html) {
    // Protocol-relative script sources would not resolve against data loaded without a base URL, so
    // https is forced. The fixed max-width is stripped so the embed can fill the view's width.
    String firstPart = html.replace("<script async defer src=\"//", "<script async defer src=\"https://");
    String workingContent = firstPart.replace("max-width:658px;", "");
    return "<!DOCTYPE html>" +
           "<html><body>" + workingContent + "</body></html>";
  }

  private String getPlaceholderHtml() {
    return getResources().getString(R.string.instagram_placeholder_html);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // A fetch starts only when nothing is loaded yet and no fetch is pending. Detaching clears the
    // disposable, so re-attaching refetches.
    if (TextUtils.isEmpty(loadedHtml) && loadDisposable == null) {
      loadEmbed(postUrl, shortcode);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    RxUtils.dispose(loadDisposable);
    loadDisposable = null;
  }

  /**
   * Disposes any earlier fetch first, so only one result can reach the view.
   */
  void loadEmbed(String postUrl, String shortcode) {
    RxUtils.dispose(loadDisposable);
    loadDisposable =
        fetchInstagramPost(postUrl, shortcode).subscribe(new InstagramLoadCallback(this));
  }

  public void setLoadedHtml(String html) {
    if (html.equals(loadedHtml)) return;

    loadedHtml = wrapHtml(html);
    loadHtml(loadedHtml);
  }

  public void onLoadError(Throwable t) {
    Timber.d("Error requesting instagram data: " + postUrl);
  }

  Single<String> fetchInstagramPost(String postUrl, String shortcode) {
    // Volley's success and error listeners feed the emitter; once the subscriber is disposed,
    // RxJava drops a late result.
    return Single.create(emitter -> {
      Response.Listener<String> successListener = emitter::onSuccess;
      Response.ErrorListener errorListener = emitter::onError;

      InstagramApiContentRequest instagramRequest =
          new InstagramApiContentRequest(postUrl, shortcode, successListener, errorListener);
      RequestQueue requestQueue = objectGraph.get(RequestQueue.class);
      requestQueue.add(instagramRequest);
    });
  }

  /**
   * Holds the view weakly, so a pending request does not keep a detached view alive; a collected
   * view makes the callback a no-op.
   */
  private static class InstagramLoadCallback implements BiConsumer<String, Throwable> {

    private WeakReference<InstagramEmbedView> viewRef;

    InstagramLoadCallback(InstagramEmbedView embedView) {
      viewRef = new WeakReference<>(embedView);
    }

    @Override
    public void accept(String htmlBody, Throwable t) throws Exception {
      InstagramEmbedView embedView = viewRef.get();
      if (embedView == null) {
        return;
      }

      // Rx passes either a value with a null error or a null value with an error, so a null body
      // means the fetch failed.
      if (htmlBody != null) {
        embedView.setLoadedHtml(htmlBody);
      } else {
        embedView.onLoadError(t);
      }
    }
  }
}
