/*
 * Adds an in-app browser overlay on top of the video content. The overlay is built on load unless
 * the configuration disables it, and it follows the content's pause, resume and release. http
 * links try the overlay first on supported devices. If the overlay does not show the page, links
 * open in BrowserActivity, and links with other schemes go to an external handler.
 */
package tv.melsadex.sdk.adContent;

import android.content.Context;
import android.content.Intent;

import adserver.ad.AdContentType;
import sdkcore.internal.common.device.DeviceSupport;
import lib.sdk.display.browser.overlay.BrowserOverlay;
import tv.melsadex.sdk.adContainer.activity.BrowserActivity;
import tv.melsadex.sdk.adContent.container.VideoAdContent;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public class WebViewAdContent extends VideoAdContent {


  protected BrowserOverlay browserOverlay;

  public WebViewAdContent(Context context, MelsadexConfiguration configuration) {
    super(context, configuration);
  }

  @Override
  public void onAdLoaded(AdContentType adData, boolean fullscreen) {
    super.onAdLoaded(adData, fullscreen);
    if (!getConfiguration().browserOverlayDisabled) {
      browserOverlay = new BrowserOverlay(context, getConfiguration().browserOverlayTheme, getConfiguration().browserOverlayAnchor);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (this.browserOverlay != null) {
      this.browserOverlay.pause();
    }
  }

  /**
   * Closes any open overlay, and does not call the parent's onResume.
   */
  @Override
  public void onResume() {
    if (this.browserOverlay != null) {
      this.browserOverlay.close();
    }
  }

  @Override
  public void release() {
    super.release();
    if (this.browserOverlay != null) {
      this.browserOverlay.close();
      // Setting the overlay to null lets a later onAdLoaded build a fresh one.
      this.browserOverlay = null;
    }
  }

  @Override
  protected void openUrlInApp(Context context, String url, boolean forceOpen) {

    if (context == null) {
      return;
    }

    if (url.startsWith("http") || forceOpen) {
      boolean displayedInOverlay = false;
      // The overlay is tried only on supported devices, and only when it exists, is available and
      // is still enabled. open returns whether it showed the page; if it returns false, the link
      // falls through to BrowserActivity.
      if (DeviceSupport.isSupported(this.context)) {
        if (this.browserOverlay != null && this.browserOverlay.isAvailable() && !getConfiguration().browserOverlayDisabled) {
          displayedInOverlay = this.browserOverlay.open(url);
        }
      }

      if (!displayedInOverlay) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("open_show_back", true);
        intent.putExtra("open_show_forward", true);
        intent.putExtra("open_show_refresh", true);
        intent.putExtra("adcontent_id", this.adContentId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
      }
    } else {
      openUrlExternal(context, url);
    }
  }


}
