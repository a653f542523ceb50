/*
 * Extends ExpandableAdContainer so that new content first resets the container if it is still
 * expanded, then registers this object as the container view's layout listener. For a WebView
 * container the view update waits until viewReadyReceived is set; other container types update
 * immediately.
 */
package app.ad.readtop;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import adserver.log.Logger;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

public class InReadContainer extends ExpandableAdContainer {

    public InReadContainer(Context context, AdContainerEvents adContext, ViewGroup container, MelsadexConfiguration configuration,
                           WebViewClient webViewClient, ViewGroup fullscreenContainer, ViewGroup toolbarView) {
        super(context, adContext, container, configuration, webViewClient, fullscreenContainer, toolbarView);
    }

    @Override
    public void setAdContent(AdContent adContent) {
        Logger.verbose("InReadAdContainer", "setAdContent InReadAdContainer");
        if (expanded) {
            resetAdContainer();
        }

        super.setAdContent(adContent);
        adContainerView.setLayoutListener(this, true);

        if (containerType == AdContainerType.WebView) {
            if (viewReadyReceived) {
                updateView();
            }
        } else {
            updateView();
        }
    }
}
