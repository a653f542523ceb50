/*
 * Turns an image ad into a shown creative. onAdLoaded starts the download, and the bitmap comes
 * back through the BitmapLoader callback, which moves to the main thread. Both setView and that
 * callback lead to showCreative, so the image appears after whichever of the two arrives last. The
 * first showing of a VAST payload tracks the impression and reports start and completion. Later
 * viewability changes and taps feed the payload's visible and click trackers.
 */
package tv.melsadex.sdk.adContent.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adserver.ad.AdContentType;
import adserver.ad.AdPayloadVast;
import adserver.log.Logger;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.countdown.CountdownListener;
import tv.melsadex.sdk.adContent.display.bitmap.BitmapLoader;
import tv.melsadex.sdk.adContent.view.TiledBitmapView;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;

/**
 * Content of a display (image) ad: downloads the chosen asset, shows it in the ad view, tracks
 * its impression, visibility and clicks, and opens the click-through URL on a tap.
 */
public class DisplayAdContent extends AdContent implements BitmapLoader.BitmapCallback, View.OnClickListener {
    private static final String TAG = "DisplayAdContent";

    /**
     * Moves loader callbacks onto the main thread, where the views and fields are touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap creative;
    /**
     * Set once the impression is tracked, so showing the creative again (a new view, another
     * bitmap) doesn't track it twice.
     */
    private boolean impressionTracked;
    /**
     * Counts the times the ad turned viewable; the count goes to trackVisible, so the first report
     * is 1.
     */
    private int visibleCount;

    public DisplayAdContent(Context context, MelsadexConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    public void onAdLoaded(AdContentType adData, boolean fullscreen) {
        super.onAdLoaded(adData, fullscreen);
        // Without a media file nothing is downloaded, creative stays null and showCreative returns
        // at once.
        if (adData != null && adData.getMediaFile() != null) {
            BitmapLoader.getInstance().load(adData.getMediaFile().url, this);
        }
    }

    @Override
    public void setView(ViewGroup view) {
        super.setView(view);
        if (contentView != null) {
            if (adData != null) {
                contentView.applyAdPayload(adData);
            }
            contentView.setOnClickListener(this);
            // Covers the case where the bitmap arrived before the view.
            showCreative();
        }
    }

    /** The creative is downloaded (on the loader's thread). */
    @Override
    public void setBrandLogo(final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Assigned on the main thread, where showCreative reads it.
                creative = bitmap;
                showCreative();
            }
        });
    }

    @Override
    public void onBrandLogoError(final Exception e) {
        // Logged on the loader's thread; only the error callback moves to the main thread.
        Logger.reportError(TAG, "Unable to download the creative: " + e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    callbacks.onError(e);
                }
            }
        });
    }

    private void showCreative() {
        if (contentView == null || creative == null) {
            return;
        }
        // The image view is made once per content view and reused by later calls. It goes into the
        // media container when the view has one, otherwise straight into the ad view.
        if (contentView.getDisplayImageLayout() == null) {
            TiledBitmapView image = new TiledBitmapView(context);
            ViewGroup parent = contentView.getMediaContainer() != null ? contentView.getMediaContainer() : contentView;
            parent.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.setDisplayImageLayout(image);
        }
        contentView.setBackgroundBitmap(creative);
        // Only VAST payloads carry the trackers; for other payloads onAdStarted and onAdCompleted
        // aren't sent either.
        if (!impressionTracked && adData instanceof AdPayloadVast) {
            impressionTracked = true;
            ((AdPayloadVast) adData).trackImpression(context);
            if (callbacks != null) {
                callbacks.onAdStarted();
                // As the video content does: the creative shown, the content asks for its container.
                callbacks.onAdCompleted();
            }
        }
    }

    @Override
    public void onViewabilityChanged(boolean viewable) {
        if (viewable && adData instanceof AdPayloadVast) {
            // Only turning viewable is counted; becoming hidden is not reported.
            visibleCount++;
            ((AdPayloadVast) adData).trackVisible(context, visibleCount);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before the payload is known does nothing.
        if (adData == null) {
            return;
        }
        if (adData instanceof AdPayloadVast) {
            ((AdPayloadVast) adData).trackClick(context);
        }
        if (callbacks != null) {
            callbacks.onAdClicked();
        }
        // The click tracker and onAdClicked run even when there is no URL to open.
        if (adData.getAssetPath() != null) {
            openUrl(adData.getAssetPath(), false, true);
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // A display ad has no fullscreen form.
    }

    @Override
    public void attachCountDown(TextView countDownView, CountdownListener countDownListener) {
    }

    /**
     * The ad can't be skipped, but it can be closed at any time.
     */
    @Override
    public boolean isSkippable() {
        return false;
    }

    @Override
    public boolean isCloseable() {
        return true;
    }

    @Override
    public void release() {
        // Drops the bitmap reference before the base class releases the rest.
        creative = null;
        super.release();
    }
}
