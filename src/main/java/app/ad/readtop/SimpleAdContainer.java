/*
 * Shows an ad inside a publisher-supplied ResizableAdView and leaves closing to the host app.
 * Readiness is reached in setContainerListener when a view is present, or later in markViewReady
 * once play has been requested; both report states 0 then 1. setAdContent binds content through
 * updateView, which also attaches the close button's countdown with this class as its
 * CountdownListener, so onFinished reveals the skip button. checkVisibility compares the view's
 * visible percent with the ad's threshold, or with 50 for the fullscreen estimate.
 */
package app.ad.readtop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import adserver.log.Logger;
import app.view.ViewVisibilityUtil;
import tv.melsadex.sdk.adContainer.activity.FullscreenActivity;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.countdown.CountdownListener;
import tv.melsadex.sdk.adContent.views.componentView.CloseButtonView;
import tv.melsadex.sdk.publisher.ResizableAdView;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.ResourceUtils;

public class SimpleAdContainer extends AdContainer implements CountdownListener {

	/**
	 * Set by markViewReady, which setView calls, and cleared only in initDisplay; the inline check
	 * returns false until it is set.
	 */
	private boolean viewReady;
	/**
	 * Set by setContainerListener so that a later markViewReady can complete readiness; cleared on
	 * reset.
	 */
	private boolean playRequested;
	/**
	 * Chooses getViewVisiblePercent over getVisiblePercent in checkVisibility; this class only
	 * clears it.
	 */
	protected boolean inlineMode;
	protected ResizableAdView adView;

	public SimpleAdContainer(Context context, AdContainerEvents callback, MelsadexConfiguration configuration) {
		super(context, callback, configuration);
		initDisplay();
	}

	public void setView(ResizableAdView view) {

		// Readiness is marked even when the same view is passed again, before the early return.
		markViewReady();

		if (adView != null && adView == view) {
			return;
		}
		Logger.debug("SimpleAdContainer", "setView");
		adView = view;

		// Inflation happens once, when the view is first assigned.
		if (adView != null && !adView.isInflated()) {
			adView.inflateLayout();
		}

	}

	public void started() {
	}

	public void stopped() {
	}

	@Override
	public void onCloseRequested() {
		Logger.warning("SimpleAdContainer", "Closing Ad is managed in the application for this settings");
		// The content is ended, but the view itself stays visible; the host app handles removing
		// it.
		inlineMode = false;
		if (getAdContent() != null) {
			getAdContent().onAdEnded();
		}
	}

	@Override
	public void showAdContainer() {
		Logger.debug("SimpleAdContainer", "showAdContainer");
		if (adView != null) {
			adView.show();
			adView.setControlVisibility(View.VISIBLE);
		}
		if (getAdContent() != null) {
			// Starts the countdown that updateView attached to the close button.
			getAdContent().onCountDownStarted();
		}
	}

	@Override
	public void updateView() {
		Logger.debug("SimpleAdContainer", "setAdContentView");

		if (getAdContent() != null) {
			// adView is dereferenced without a check, so the view must be set first; setAdContent
			// ensures this.
			adView.applyAdPayload(getAdContent().getAdData());
		}

		CloseButtonView closeView = (CloseButtonView) adView.findViewById(ResourceUtils.getResourceId(context, "id", "melsadex_close_button"));
		// Like the applyAdPayload call above, these two lines run only when content is set.
		if (getAdContent() != null) {
			adView.setRatio(getAdContent().getAdData().getMediaFile());
			getAdContent().setView(adView);
		}

		if (closeView != null && getAdContent() != null) {
			Logger.warning("SimpleAdContainer", "registerSkipTextView");
			closeView.getCountDownView().setVisibility(View.VISIBLE);
			// The countdown reports to this container, whose onFinished shows the skip button.
			getAdContent().attachCountDown(closeView.getCountDownView(), this);
		}

		updateVisibility(isAdVisible(), false);
	}

	@Override
	public void resetAdContainer() {
		if (adContentId!=null) {
			Logger.debug("SimpleAdContainer", "#" + Integer.toString(adContentId) + " resetAdContainer");
		}
		inlineMode = false;
		if (adView != null) {
			adView.onVisibilityChanged(false);
		}
		if (getAdContent() != null) {
			getAdContent().stopCountDown();
			removeAdContent();
		}
		// Clearing ready, playRequested and notified means readiness must be earned again through
		// setContainerListener.
		notified = false;
		playRequested = false;
		ready = false;
	}

	@Override
	public void openFullscreen() {

		if(getAdContent() != null) {
			// Inline playback is completed before the fullscreen activity of type 3 takes over
			// with the same content id.
			getAdContent().onVideoCompleted();
		}

		Intent intent = new Intent(context, FullscreenActivity.class);
		intent.putExtra(FullscreenActivity.FULLSCREEN_TYPE_KEY, 3);
        intent.putExtra("adcontent_id", adContentId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	@Override
	public void onPlayerChange(boolean surfaceAvailable) {}

	@Override
	public void setContainerListener() {
		// Readiness is reset first, so repeated calls report states 0 and 1 again.
		playRequested = true;
		ready=false;
		notified = false;
		if (adView != null) {
			listener.onStateChanged(0);
			listener.onStateChanged(1);
			ready = true;
			// onViewReady fires only if the view was marked ready and the fullscreen estimate is
			// at least 50 percent visible; notified records that it fired.
			if (viewReady && checkVisibility(0, true)) {
				notified = true;
				listener.onViewReady();
 			}
		}
	}

	@Override
	public void cleanAdContainer() {

		// The superclass cleanup runs first; the content is then paused and removed.
		super.cleanAdContainer();
		if (adContentId!=null) {
			Logger.debug("SimpleAdContainer", "#" + Integer.toString(adContentId) + " cleanAdContainer");
		}
		else {
			Logger.debug("SimpleAdContainer", "# null adContentId");
		}
		inlineMode = false;
		if (getAdContent() != null) {
			getAdContent().onAdPaused();
			removeAdContent();
		}
	}

	public boolean isAdVisible() {
		return checkVisibility(0, false);
	}

	public void initDisplay() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();

		viewReady= false;

		playRequested = false;
	}

	public void markViewReady() {
		// Completes readiness when play was requested before the view arrived.
		if (!ready && playRequested) {
			ready=true;
			listener.onStateChanged(0);
			listener.onStateChanged(1);
		}
		viewReady = true;
	}

	@Override
	public void setAdContent(AdContent content) {

		Logger.debug("SimpleAdContainer", "setAdContent");

		super.setAdContent(content);

		if (adView!=null) {
			updateView();
		}
	}

	public boolean checkVisibility(int visibleRequest, boolean fullscreen) {

		// With no height yet, it takes 16:9 from the width (width 720 gives 405) and uses a fixed
		// 50 percent minimum; without a view it falls through to the inline check.
		if (fullscreen) { // checking for the future view canvas
			if (adView != null) {
				if (optimalHeight == 0) {
					optimalHeight = (int) (adView.getWidth() / (16f / 9f));
				}
				if (getAdContent() != null) {
					getAdContent().setRegistryId(0);
				}
				if (ViewVisibilityUtil.getVisiblePercent(adView) < 50) {
					return false;
				}
				return true;
			}
		}

		// Needs content that has not ended and a ready view; example: 30 visible against a
		// threshold of 50 returns false.
		if (getAdContent() != null && !getAdContent().isEnded() && viewReady) {
			int amountVisible;
			if (!inlineMode) {
				amountVisible = ViewVisibilityUtil.getVisiblePercent(adView);
				getAdContent().setRegistryId(0);
			} else {
				amountVisible = ViewVisibilityUtil.getViewVisiblePercent(adView);
				getAdContent().setRegistryId(amountVisible);
			}

			if (amountVisible < getAdContent().getAdData().getValues().getThreshold()) {
				return false;
			}
			return true;
		}

		return false;
	}

	@Override
	public void onFinished() {
		if(adView != null) {
			adView.setSkipButtonVisible(true);
		}
	}

	@Override
	public String getTypeName() {
		return "Simple";
	}
}
