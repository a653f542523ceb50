/*
 * Binds an ad to the scrolling parent of a publisher view (a ScrollView, NestedScrollView or
 * WebView), builds the matching AnimatedNativeVideoLayout and keeps expand state and visibility in step with
 * scrolling and layout. The constructor finds the parent and creates adContainerView.
 * onViewAttached and setAdContent register listeners through setContainerListener. Scroll, layout,
 * surface and screen-on events then all lead to updateAdState. The expand and collapse animation
 * listeners flip the shared expanded and animating flags, and resetAdContainer, onViewDetached and
 * clean tear things down again.
 */
package app.ad.readtop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import adserver.log.Logger;
import app.view.ContainerObserver;
import app.view.ViewVisibilityUtil;
import tv.melsadex.sdk.adContainer.activity.FullscreenActivity;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.container.layout.listener.AdContentListenerHost;
import tv.melsadex.sdk.adContent.display.DisplayAdContent;
import tv.melsadex.sdk.adContent.views.AnimatedNativeVideoLayout;
import tv.melsadex.sdk.adContent.views.NativeVideoAdLayout;
import tv.melsadex.sdk.adContent.views.NestedScrollNativeVideoLayout;
import tv.melsadex.sdk.adContent.views.ScrollNativeVideoLayout;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.MelsadexError;

public abstract class ExpandableAdContainer extends AdContainer
    implements AdContentListenerHost.AdLayoutCallback {

  private static String TAG = "ExpandableAdContainer";
  protected ContainerObserver containerObserver;
  protected WebViewClient webViewClient;
  protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  protected boolean viewReadyReceived;
  protected boolean expanded;
  protected boolean animating;

  protected AdContainerType containerType;
  protected AnimatedNativeVideoLayout adContainerView;

  protected Bundle savedState;

  /**
   * listenerRegistered makes setContainerListener and removeViewListener no-ops when repeated.
   * pendingShow records that onViewAttached ran, so setAdContent also calls setContainerListener.
   */
  private boolean listenerRegistered;
  private boolean pendingShow;

  private WebView webView;
  protected ScrollView scrollView;
  protected NestedScrollView nestedScrollView;

  /**
   * Parent of the media container; when it is taller than 1 px and the container is expanded,
   * visibility uses the whole view height instead of the ad height.
   */
  protected View mediaParent;

  public ViewGroup adContainerParent;
  public ViewGroup adContainerNestedParent;

  /**
   * Reused buffers, so parallax updates allocate nothing per scroll; index 1 of scrollOffset holds
   * the Y offset.
   */
  protected int[] scrollOffset = new int[] { 0, 0 };
  protected Rect visibleRect = new Rect();

  public ExpandableAdContainer(Context context, AdContainerEvents listener, ViewGroup viewGroup,
      MelsadexConfiguration configuration, WebViewClient webViewClient, ViewGroup adContainerParent,
      ViewGroup adContainerNestedParent) {
    super(context, listener, configuration);
    this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.display = windowManager.getDefaultDisplay();

    this.adContainerParent = adContainerParent;
    this.adContainerNestedParent = adContainerNestedParent;
    expanded = false;
    animating = false;
    this.webViewClient = webViewClient;
    setupContainer(viewGroup, configuration, adContainerParent, adContainerNestedParent);
    // Relies on setupContainer having created adContainerView.
    adContainerView.finishCollapse();

    layoutListener = new ContainerLayoutListener(this);
  }

  /**
   * Central refresh for scroll, layout, surface and screen events. It first repositions a parallax
   * layout when the content is a DisplayAdContent and more than 1 px of the ad shows. Next it fires
   * onViewReady the first time the anticipated check passes; notified keeps this to once until
   * reset or clean. Finally it sends isVisibleEnough() to the content unless an animation runs or
   * content.isSkippable() is true.
   */
  protected void updateAdState() {
    if (adContainerView == null) {
      return;
    }

    if (getAdContent() != null && getAdContent() instanceof DisplayAdContent && isAdVisible()) {
      updateParallax();
    }

    if (checkVisibility(0, true) && !notified) {
      notified = true;
      listener.onViewReady();
    }

    if (getAdContent() != null && !animating && !getAdContent().isSkippable()) {
      updateVisibility(isVisibleEnough(), false);
    }
  }

  /**
   * Finds the scrolling parent of the given view and creates the matching ad layout
   *
   * @param viewGroup the given view to Melsadex SDK
   * @param configuration the configuration of the melsadex ad display
   * @param adContainerParent adContainer parent's
   * @param adContainerNestedParent adContainer parent's
   */
  protected void setupContainer(ViewGroup viewGroup, MelsadexConfiguration configuration, ViewGroup adContainerParent,
      ViewGroup adContainerNestedParent) {
    boolean containerFound = false;
    // A FrameLayout is bound directly only when it is also a ScrollView or NestedScrollView, and any
    // other FrameLayout goes on to the ancestor search. A view that is not a FrameLayout must itself
    // be bindable, otherwise a stack trace is logged and no layout is created.
    if (viewGroup instanceof FrameLayout) {
      if (viewGroup instanceof ScrollView || viewGroup instanceof NestedScrollView) {
        if (bindParent(viewGroup)) {
          containerFound = true;
        }
      }
    } else {
      if (bindParent(viewGroup)) {
        containerFound = true;
      } else {
        new java.lang.RuntimeException(
            "The view given to Melsadex SDK is not compatible with the container type. Unable to find a ScrollView").printStackTrace();
        return;
      }
    }
    if (!containerFound) {
      // Walks up the ancestors until bindParent accepts one, which sets containerType and the
      // typed reference.
      ViewParent containerParent = viewGroup.getParent();
      while (containerParent != null && !bindParent(containerParent)) {
        containerParent = containerParent.getParent();
      }
    }

    // Each case builds the layout class for the bound type and caps its height with
    // configuration.maxHeight. Only the scroll types set viewReady here, while a WebView container becomes
    // ready in onViewReady, which is why resetAdContainer clears viewReady only for WebView.
    switch (containerType) {
      case WebView:
        try {
          adContainerView = new NativeVideoAdLayout(context);
          ((NativeVideoAdLayout) adContainerView).init((WebView) viewGroup, configuration, webViewClient,
              adContainerParent, adContainerNestedParent);
          adContainerView.setMaxHeight(configuration.maxHeight);
          adContainerView.inflateLayout();
        } catch (ClassCastException exception) {
          Logger.error(TAG, "Unable to get WebView from the viewGroup given", exception);
        }
        break;
      case ScrollView:
        try {
          adContainerView = new ScrollNativeVideoLayout(context);
          ((ScrollNativeVideoLayout) adContainerView).attachTo(viewGroup, scrollView);
          adContainerView.setMaxHeight(configuration.maxHeight);
          adContainerView.inflateLayout();
          viewReady = true;
        } catch (ClassCastException exception) {
          exception.printStackTrace();
        }
        break;
      case NestedScrollView:
        try {
          adContainerView = new NestedScrollNativeVideoLayout(context);
          ((NestedScrollNativeVideoLayout) adContainerView).attachTo(viewGroup, nestedScrollView);
          adContainerView.setMaxHeight(configuration.maxHeight);
          adContainerView.inflateLayout();
          viewReady = true;
        } catch (ClassCastException exception) {
          exception.printStackTrace();
        }
        break;
      default:
        new java.lang.ClassCastException(
            "The view given to Melsadex SDK is not compatible with the container type").printStackTrace();
        break;
    }
    if (adContainerView != null) {
      mediaParent = (View) adContainerView.getMediaContainer().getParent();
    }
  }

  @Override public void onLayoutReady() {
    if (containerType == AdContainerType.WebView) {
      updateContentView();
    }
  }

  /**
   * With content attached and the view ready, the content gets setAutoPlay(true), and a WebView
   * whose content has no view yet attaches it. Otherwise a WebView container that was not
   * ready becomes ready now and reports state 1.
   */
  @Override public void onPlaceholderReady() {
    Logger.debug(TAG, "viewReady");
    viewReadyReceived = true;
    if (getAdContent() != null && viewReady) {

      getAdContent().setAutoPlay(true);

      switch (containerType) {
        case WebView:
          if (getAdContent().getContentView() == null) {
            Logger.debug(TAG, "viewReady setAdContentView");
            updateView();
          }
          break;
        case ScrollView:
        case NestedScrollView:
        default:
          break;
      }
    } else {
      if (containerType == AdContainerType.WebView) {
        if (!viewReady) {
          viewReady = true;
          listener.onStateChanged(1);
        }
      }
    }
  }

  @Override public void onTap() {
    Logger.info(TAG, "onClick");
  }

  @Override public void onMove() {
    updateAdState();
  }

  @Override public void onLayoutChanged() {
    if (containerType == AdContainerType.WebView) {
      // new Handler() uses the calling thread's Looper, so the delayed updateAdState runs on that
      // thread.
      new Handler().postDelayed(new DelayedUpdateTask(this), 50);
    }
  }

  @Override public void onFinished(Bundle state) {

  }

  @Override public String getTypeName() {
    return containerType.toString();
  }

  /**
   * When the layout is fullscreen, nothing is animated, so the content gets onPlaybackPaused then
   * onAdEnded directly.
   * Otherwise animating is set before the animation so layout passes leave the view alone
   * meanwhile.
   */
  @Override public void onCloseRequested() {

    if (adContainerView.fullscreen) {
      if (getAdContent() != null) {
        getAdContent().onPlaybackPaused();
      }

      if (getAdContent() != null) {
        getAdContent().onAdEnded();
      }
    } else {
      animating = true;
      adContainerView.collapse(new HideAnimationListener(this));
    }
  }

  @Override public void showAdContainer() {
    if (!expanded && !adContainerView.fullscreen) {
      Logger.debug(TAG, "showAdContainer");
      adContainerView.expand(new ShowAnimationListener(this));
    }
  }

  /**
   * Attaches the content to the view unless content.isSkippable() is true, then lays out and refreshes
   * state; a detached view is only logged. Controls are shown again when already expanded because
   * the show animation will not run again.
   */
  @Override public void updateView() {

    if (adContainerView == null) {
      return;
    }
    Logger.debug(TAG, "setAdContentView");

    if (!adContainerView.isLayoutAttached()) {
      Logger.warning(TAG, "View is not attached");
    }

    if (getAdContent() != null && !getAdContent().isSkippable()) {
      getAdContent().setView(adContainerView);
    }
    updateContentView();
    updateAdState();
    if (expanded) {
      adContainerView.setControlVisibility(View.VISIBLE);
    }
  }

  /**
   * Returns to the state before content was attached: listeners are removed, the view is reset,
   * the content's countdown stops and it is unregistered, and notified, expanded and animating are cleared.
   * Unlike clean, it keeps the view and the layout listener for reuse.
   */
  @Override public void resetAdContainer() {
    if (adContentId != null) {
      Logger.debug(TAG, "#" + Integer.toString(adContentId) + " resetAdContainer");
    }

    removeViewListener();
    adContainerView.onVisibilityChanged(false);
    adContainerView.finishCollapse();

    if (getAdContent() != null) {
      getAdContent().stopCountDown();
      removeAdContent();
    }
    if (containerType == AdContainerType.WebView) {
      viewReady = false;
    }
    notified = false;
    expanded = false;
    animating = false;

    if (containerObserver != null) {
      containerObserver.unregister();
    }
  }

  @Override public void openFullscreen() {
    Intent intent = new Intent(context, FullscreenActivity.class);
    intent.putExtra(FullscreenActivity.FULLSCREEN_TYPE_KEY, 3);
    intent.putExtra("adcontent_id", adContentId);
    // The stored context need not be an Activity, and starting an activity from a non-Activity
    // context requires FLAG_ACTIVITY_NEW_TASK.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Registers the scroll listener for the bound type, a ContainerObserver only when
   * configuration.autoPlay is set, and the layout listener when the tree observer is alive. It reports
   * state 0 first and state 1 only if already ready; a WebView may report state 1 later through
   * onViewReady instead.
   */
  @Override public void setContainerListener() {
    if (listenerRegistered) {
      return;
    }
    listener.onStateChanged(0);
    Logger.debug(TAG, "setViewListener #" + adContentId);
    switch (containerType) {
      case WebView:
        adContainerView.initPlaceholder(webView, this);
        adContainerView.setLayoutListener(this, false);
        ((NativeVideoAdLayout) adContainerView).insertOrUpdatePlaceholder();
        break;
      case ScrollView:
        adContainerView.initPlaceholder(scrollView, this);
        break;
      case NestedScrollView:
        adContainerView.initPlaceholder(nestedScrollView, this);
        break;
      default:
        Logger.reportError(TAG, "Unable to listen for view event! Error : not managed AdContainerType");
        break;
    }

    if (configuration.autoPlay) {
      containerObserver = new ContainerObserver(context, new ContainerViewListener(this));
    }

    ViewTreeObserver observer = adContainerView.getViewTreeObserver();
    if (observer.isAlive()) {
      observer.addOnGlobalLayoutListener(layoutListener);
    }

    listenerRegistered = true;

    if (viewReady) {
      listener.onStateChanged(1);
    }
  }

  /**
   * Final teardown. super.clean() nulls listener and configuration first, which nothing below
   * reads. removeViewListener must run before adContainerView is nulled because it uses the view's
   * tree observer. With the view null, any later updateAdState returns before touching the null
   * listener.
   */
  @Override public void clean() {
    super.clean();
    if (adContentId != null) {
      Logger.debug(TAG, "#" + Integer.toString(adContentId) + " cleanAdContainer");
    } else {
      Logger.debug(TAG, "# cleanAdContainer null adContentId");
    }

    removeViewListener();

    adContainerView.release();
    adContainerView = null;
    mediaParent = null;

    layoutListener = null;
    notified = false;
    viewReady = false;
    expanded = false;
    animating = false;

    scrollView = null;
    webView = null;

    if (containerObserver != null) {
      containerObserver.unregister();
    }

    if (getAdContent() != null) {
      getAdContent().onAdPaused();
      removeAdContent();
    }
  }

  /**
   * Computes the on-screen offset of the scrolling parent and passes it to a parallax ad layout
   */
  protected void updateParallax() {
    if (scrollView != null) {
      scrollView.getLocationOnScreen(scrollOffset);
    }

    if (nestedScrollView != null) {
      nestedScrollView.getLocationOnScreen(scrollOffset);
    }

    if (webView != null) {
      if (webView.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
        webView.getLocationOnScreen(scrollOffset);
      } else {
        // a wrap_content WebView takes its Y offset from the visible rectangle
        webView.getGlobalVisibleRect(visibleRect);
        scrollOffset[1] = visibleRect.top;
      }
    }

    // Only content whose format string is "parallax" gets the Y offset; a WebView whose top sits
    // at 240 px on screen passes 240.
    if (adContainerView != null
        && getAdContent() != null
        && getAdContent().getAdData().getMediaFile().type.equals("parallax")) {
      adContainerView.updateTopOffset(scrollOffset[1]);
    }
  }

  public boolean isVisibleEnough() {
    return checkVisibility(0, false);
  }

  /**
   * Undoes setContainerListener. Below Jelly Bean the layout listener must be removed through
   * removeGlobalOnLayoutListener, since removeOnGlobalLayoutListener arrived in API 16.
   */
  protected void removeViewListener() {

    if (!listenerRegistered) {
      return;
    }

    Logger.debug(TAG, "removeViewListener");

    switch (containerType) {
      case WebView:
        adContainerView.releasePlaceholder();
        break;
      case ScrollView:
        adContainerView.releasePlaceholder();
        break;
      case NestedScrollView:
        adContainerView.releasePlaceholder();
        break;
      default:
        Logger.debug(TAG, "Did you forget to remove the AdContainerType (" + containerType + ") view touch listener?");
        break;
    }

    if (containerObserver != null) {
      containerObserver.unregister();
    }

    ViewTreeObserver observer = adContainerView.getViewTreeObserver();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      observer.removeOnGlobalLayoutListener(layoutListener);
    } else {
      observer.removeGlobalOnLayoutListener(layoutListener);
    }
    listenerRegistered = false;
  }

  /**
   * Skipped during animation because both animation listeners call it when they finish. After
   * updateLayoutForView(null), an expanded container gets show() and a collapsed one
   * finishCollapse(); in fullscreen the view always gets finishCollapse().
   */
  protected void updateContentView() {

    if (animating) {
      return;
    }

    if (adContainerView.fullscreen) {
      adContainerView.finishCollapse();
      return;
    }

    if (expanded) {
      adContainerView.updateLayoutForView((View) null);
      adContainerView.show();
    } else {
      adContainerView.updateLayoutForView((View) null);
      adContainerView.finishCollapse();
    }
  }

  /**
   * Runs on every layout pass. updateOptimalHeightOnWidthChange() is called when the view is
   * fullscreen or expanded, or has no valid size. Under the expanded-or-no-valid-size condition it
   * then re-applies show() plus updateAdState when expanded, or finishCollapse() when collapsed,
   * with the same fullscreen and animating exits as
   * updateContentView.
   */
  public void onGlobalLayout() {
    if (adContainerView == null) {
      return;
    }

    if (adContainerView.fullscreen || expanded || !adContainerView.hasValidSize()) {
      adContainerView.updateOptimalHeightOnWidthChange();
    }

    if (expanded || !adContainerView.hasValidSize()) {

      if (adContainerView.fullscreen) {
        adContainerView.finishCollapse();
        return;
      }

      if (animating) {
        return;
      }

      if (getAdContent() != null) {
        if (expanded) {
          adContainerView.show();
          updateAdState();
        } else {
          adContainerView.finishCollapse();
        }
      }
    }
  }

  protected boolean isAdVisible() {

    // Same height choice as checkVisibility; the ad counts as visible above 1 px.
    return ((expanded && mediaParent.getHeight() > 1)
        ? ViewVisibilityUtil.measureViewHeight(adContainerView)
        : ViewVisibilityUtil.measureAdHeight(adContainerView)) > 1;
  }

  /**
   * The first matching type wins, and the typed reference is what setContainerListener and
   * updateParallax read later.
   */
  protected boolean bindParent(ViewParent parent) {
    if (parent instanceof ScrollView) {
      containerType = AdContainerType.ScrollView;
      scrollView = (ScrollView) parent;
      return true;
    } else if (parent instanceof WebView) {
      containerType = AdContainerType.WebView;
      webView = (WebView) parent;
      return true;
    } else if (parent instanceof NestedScrollView) {
      containerType = AdContainerType.NestedScrollView;
      nestedScrollView = (NestedScrollView) parent;
      return true;
    }
    return false;
  }

  /**
   * After the base class registers the content, a WebView layout not inflated sends setAutoPlay(false)
   * to it, which onPlaceholderReady later reverses. If onViewAttached already ran, listeners are
   * registered now.
   */
  @Override public void setAdContent(AdContent adContent) {
    Logger.debug(TAG, "setAdContent");

    super.setAdContent(adContent);

    if (getAdContent() != null) {
      if (containerType == AdContainerType.WebView && !adContainerView.isInflated()) {
        getAdContent().setAutoPlay(false);
      }
      adContainerView.applyAdPayload(getAdContent().getAdData());
      adContainerView.setRatio(getAdContent().getAdData().getMediaFile());
    }

    if (pendingShow) {
      setContainerListener();
    }
  }

  /**
   * A lost surface only clears surfaceReady, so when it returns a visible result differs and is
   * sent again.
   */
  @Override public void onPlayerChange(boolean isSurfaceAvailable) {
    Logger.debug(TAG, "onPlayerChange surfaceAvailable: " + isSurfaceAvailable);

    if (!isSurfaceAvailable) {
      surfaceReady = false;
      return;
    }

    updateAdState();
  }

  /**
   * With allowAnticipated, only room is needed. optimalHeight is estimated from the width when
   * nothing is attached (1280 px wide gives 1280 / 1.7777778 = 720). The ad height must then reach
   * 50 px, or the ad's threshold once content exists. Otherwise it needs content, a media
   * container, no animation and, for NativeVideoAdLayout, a shown placeholder. The measured height
   * is also passed to the content through setRegistryId(int), using 0 when collapsed.
   */
  public boolean checkVisibility(int offset, boolean allowAnticipated) {
    if (adContainerView == null) {
      return false;
    }

    if (adContainerView.fullscreen) {
      return false;
    }

    if (allowAnticipated) {
      if (optimalHeight == 0 && getAdContent() == null) {
        optimalHeight = (int) (adContainerView.getWidth() / 1.7777778F);
      } else if (getAdContent() != null && getAdContent().getAdData().getMediaFile() != null) {
        optimalHeight = adContainerView.getOptimalHeight();
      }

      int minHeight;

      if (getAdContent() == null) {
        minHeight = 50;
      } else {
        getAdContent().setRegistryId(0);
        minHeight = getAdContent().getAdData().getValues().getThreshold();
      }

      return ViewVisibilityUtil.measureAdHeight(adContainerView) >= minHeight;
    }

    if (getAdContent() == null || adContainerView.getMediaContainer() == null || animating) {
      return false;
    }

    if (adContainerView instanceof NativeVideoAdLayout && !((NativeVideoAdLayout) adContainerView).isPlaceholderShown()) {
      return false;
    }

    int height;
    if (expanded && mediaParent.getHeight() > 1) {
      height = ViewVisibilityUtil.measureViewHeight(adContainerView);
      getAdContent().setRegistryId(height);
    } else {
      height = ViewVisibilityUtil.measureAdHeight(adContainerView);
      getAdContent().setRegistryId(0);
    }
    return height >= getAdContent().getAdData().getValues().getThreshold();
  }

  /**
   * NoSlotAvailable always becomes state -1; other errors reach the listener only while content is
   * attached.
   */
  @Override public void onError(MelsadexError error) {
    if (error.equals(MelsadexError.NoSlotAvailable)) {
      listener.onStateChanged(-1);
    } else if (getAdContent() != null) {
      listener.onError(error);
    }
  }

  /**
   * Detaches scroll listeners and calls onVideoCompleted() on the content. Without content, when
   * content.isSkippable() is true, or mid-animation, only the observer is unregistered. Otherwise
   * configuration.persistentDetach keeps the content and clears animating, and without it the
   * content gets onAdEnded() and the container is reset.
   */
  @Override public void onViewDetached(Bundle state) {
    pendingShow = false;
    savedState = state;

    removeViewListener();

    if (getAdContent() != null) {
      getAdContent().onVideoCompleted();
    }

    if (getAdContent() == null || getAdContent().isSkippable() || animating) {
      if (containerObserver != null) {
        containerObserver.unregister();
      }
    } else {

      if (configuration.persistentDetach) {
        Logger.debug(TAG, "persisentDetached");
        animating = false;
        if (containerObserver != null) {
          containerObserver.unregister();
        }
      } else {
        getAdContent().onAdEnded();
        resetAdContainer();
      }
    }
  }

  /**
   * pendingShow stays true until onViewDetached, so setAdContent registers too; listenerRegistered
   * prevents a double registration.
   */
  @Override public void onViewAttached(View view) {
    pendingShow = true;
    setContainerListener();
  }
}
