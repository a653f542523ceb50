/*
 * Drives an inline ad held in an AnimatedNativeVideoLayout that expands to show the ad and
 * collapses when it is closed or detached. The host view's lifecycle calls (onViewAttached,
 * onViewDetached, onSaveInstanceState) add and remove a global-layout listener. When autoPlay is
 * configured, they also add and remove a ContainerObserver whose user-present events re-run
 * updateVisibility and any queued check. setAdContent pushes the ad data into the layout.
 * updateView and tryShowAd then measure the visible percent through checkVisibility, compare it
 * with the ad's threshold and pass the result to the inherited updateVisibility(boolean, boolean).
 * The flags closeRequested, fullscreenMode, observing and pendingVisibilityCheck are shared state
 * that gates these paths.
 */
package app.ad.readtop;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;

import adserver.log.Logger;
import app.view.ContainerObserver;
import app.view.ViewVisibilityUtil;
import tv.melsadex.sdk.adContainer.activity.FullscreenActivity;
import tv.melsadex.sdk.adContent.AdContent;
import tv.melsadex.sdk.adContent.container.layout.listener.AdContentListenerHost.AdLayoutCallback;
import tv.melsadex.sdk.adContent.views.AnimatedNativeVideoLayout;
import tv.melsadex.sdk.adContent.views.MelsadexVideoView;
import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.utils.MelsadexError;

public class ReadTopAdContainer extends AdContainer implements AdLayoutCallback {

	public final static String TAG = "x";

	protected AnimatedNativeVideoLayout animatedLayout;

	/**
	 * Set by onSaveInstanceState and openFullscreen; the next tryShowAd passes it as the second
	 * argument of updateVisibility(boolean, boolean) and clears it.
	 */
	boolean pendingVisibilityCheck;
	/**
	 * True from onCloseRequested until the collapse animation ends; while it is set, detachView,
	 * updateVisibility and tryShowAd do nothing and the inline checkVisibility reports not
	 * visible.
	 */
	boolean closeRequested;
	/**
	 * Guards setContainerListener and removeViewListener so the layout listener is added once and
	 * removed only after being added.
	 */
	private boolean observing;
	/**
	 * True between onViewAttached and onViewDetached; setAdContent registers listeners only while
	 * it is set.
	 */
	private boolean readyToAttach;
	/**
	 * Selects the show path in detachView and updateVisibility and the measure used in
	 * checkVisibility; reset and clean clear it.
	 */
	boolean fullscreenMode;
	ContainerObserver containerObserver;
	private Parcelable savedState;
	/**
	 * Created once in the constructor so that removeViewListener can remove the same instance.
	 */
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public ReadTopAdContainer(Context context, AdContainerEvents callback, MelsadexVideoView layout, MelsadexConfiguration configuration) {

		super(context, callback, configuration);

		display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		this.animatedLayout = layout;
		// The layout starts collapsed; showAdContainer expands it later.
		this.animatedLayout.finishCollapse();
		// Because ready is set at once, the first setContainerListener call reports state 1 and
		// runs updateVisibility.
		this.ready = true;
		this.layoutListener = new LayoutChangeListener(this);
	}

	@Override
	public void onViewDetached(Bundle savedInstanceState) {
		// Clearing this stops setAdContent from re-registering listeners while the view is gone.
		readyToAttach = false;
		savedState = savedInstanceState;
		// Do not stop the container if closing has been requested

		removeViewListener();
		if (getAdContent() != null) {
			getAdContent().onVideoCompleted();
		}
		// Missing or ended content, or a pending close, only unregisters the observer; otherwise
		// persistentDetach chooses between keeping the content and ending it with a full reset.
		if (getAdContent() == null || getAdContent().isEnded() || closeRequested) {
			if (containerObserver != null) {
				containerObserver.unregister();
			}
			return;
		}
		if (configuration.persistentDetach) {
			Logger.debug(TAG, "persisentDetached");
			closeRequested = false;
			if (containerObserver != null) {
				containerObserver.unregister();
			}
		}
		else {
			getAdContent().onAdEnded();
			resetAdContainer();
		}
	}


	@Override
	public void onFinished(Bundle state) {
		// STUB
	}

	@Override
	public void onSaveInstanceState() {
		Logger.debug(TAG, "onSaveInstanceState");
		// Pauses and queues a visibility check for the next tryShowAd or user-present event.
		pause();
		pendingVisibilityCheck = true;
	}

	@Override
	public void onLayoutChanged() {
		Logger.debug(TAG, "shouldCheckVisibility");
	}

	@Override
	public void onCloseRequested() {
		// Set before the collapse so that tryShowAd, detachView and updateVisibility stay idle
		// during the animation; it is cleared at the animation's end, before onClose.
		closeRequested=true;
		animatedLayout.collapse(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				closeRequested=false;
				onClose();
			}
		});
	}

	/** The collapsed ad is closed: its content stops and tells the publisher it collapses. */
	void onClose() {
		if (getAdContent() != null) {
			getAdContent().requestClose();
		}
	}

	@Override
	public void showAdContainer() {
		// In fullscreenMode the layout is not expanded.
		if (fullscreenMode) {
			return;
		}
		Logger.debug(TAG, "showAdContainer");
		animatedLayout.expand(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Playback is attempted only once the layout has fully expanded.
				tryShowAd();
			}
		});
	}

	@Override
	public void updateView() {

		if (animatedLayout==null) {
			return;
		}
		Logger.debug(TAG, "setView");
		if (!animatedLayout.isLayoutAttached()) {
			Logger.warning(TAG, "View is not attached");
		}

		// Binds the content to the layout; detachView then resets the layout before tryShowAd
		// measures visibility again.
		if (getAdContent()!=null) {
			getAdContent().setView(animatedLayout);
		}

		detachView();
		tryShowAd();
		if (fullscreenMode) {
			animatedLayout.setControlVisibility(View.VISIBLE);
		}

	}

	@Override
	public void resetAdContainer() {
		// Unlike cleanAdContainer, this keeps the layout and only collapses it, so new content can
		// follow; the countdown is stopped before the content is removed.
		removeViewListener();
		animatedLayout.onVisibilityChanged(false);
		animatedLayout.finishCollapse();
		if (getAdContent() != null) {
			getAdContent().stopCountDown();
			removeAdContent();
		}

		fullscreenMode = false;
		closeRequested = false;
		if (containerObserver!=null) {
			containerObserver.unregister();
		}
	}

	@Override
	public void onViewReady() {
		Logger.debug(TAG, "viewReady");
		// Autoplay is turned on only when content exists and the container is ready.
		if (getAdContent()!=null&&ready) {
			getAdContent().setAutoPlay(true);
		}
	}

	@Override
	public void onViewAttached(View view) {
		readyToAttach = true;
		setContainerListener();
	}


	@Override
	public void openFullscreen() {
		Intent intent = new Intent(context, FullscreenActivity.class);
		// The fullscreen activity receives only the content id; a visibility check is queued for
		// the next tryShowAd or user-present event.
		intent.putExtra("adcontent_id", adContentId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		pendingVisibilityCheck = true;
	}

	@Override
	public void setContainerListener() {

		if (observing) {
			return;
		}
		// State 0 is reported before registration and state 1 after it, the latter only when
		// ready.
		listener.onStateChanged(0);

		Logger.debug(TAG, "setContainerListener #" + adContentId);

		if (configuration.autoPlay) {
			containerObserver = new ContainerObserver(context, new ContainerObserver.VisibilityListener() {

				@Override
				public void onUserPresent() {
					updateVisibility();
					// A check queued by onSaveInstanceState or openFullscreen is done on the first
					// event after it, then cleared.
					if (pendingVisibilityCheck) { 
						tryShowAd(); 
						pendingVisibilityCheck=false; 
						}
					}

				@Override
				public void onScreenOff() {}
			});
		}

		ViewTreeObserver observer = animatedLayout.getViewTreeObserver();
		// A dead ViewTreeObserver cannot take listeners, so the layout listener is skipped but
		// observing is still set.
		if (observer.isAlive()) {
			observer.addOnGlobalLayoutListener(layoutListener);
		}
		observing = true;
		if (ready) {
			listener.onStateChanged(1);
			updateVisibility();
		}
	}

	@Override
	public void cleanAdContainer() {
		if (adContentId!=null) {
			Logger.debug(TAG, "#" + Integer.toString(adContentId) + " cleanAdContainer");
		}
		else {
			Logger.debug(TAG, "# null adContentId");
		}
		// Listeners are removed while animatedLayout still exists; after it is nulled, only
		// updateView and tryShowAd guard against the null layout.
		removeViewListener();
		animatedLayout.release();
		animatedLayout = null;
		notified = false;
		ready=false;
		fullscreenMode=false;
		closeRequested=false;
		if (containerObserver!=null) {
			containerObserver.unregister();
		}

		if (getAdContent() != null) {
			getAdContent().onAdPaused();
			removeAdContent();
		}
	}

	public boolean isAdVisible() {
		// Uses the inline branch of checkVisibility; visibleRequest is not read there.
		return checkVisibility(0, false);
	}

	protected void removeViewListener() {
		if (!observing) {
			return;
		}
		Logger.debug(TAG, "removeViewListener");
		animatedLayout.releasePlaceholder();
		if (containerObserver!=null) {
			containerObserver.unregister();
		}
		ViewTreeObserver observer = animatedLayout.getViewTreeObserver();
		// removeGlobalOnLayoutListener is the pre-Jelly Bean name for the same removal.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			observer.removeOnGlobalLayoutListener(layoutListener);
		}
		else {
			observer.removeGlobalOnLayoutListener(layoutListener);
		}
		observing = false;
	}

	protected void detachView() {

		if (closeRequested) {
			return;
		}

		// Both branches clear the layout's view; fullscreen then shows it, while inline collapses
		// it.
		if (fullscreenMode) {

			animatedLayout.updateLayoutForView(null);
			animatedLayout.show();
		}
		else {
			animatedLayout.updateLayoutForView(null);

			animatedLayout.finishCollapse();

		}
	}

	public void updateVisibility() {

		// Inline, a layout that already has a valid size needs no update; fullscreenMode always
		// continues.
		if (!fullscreenMode&&animatedLayout.hasValidSize()) {
			return;
		}

		animatedLayout.updateOptimalHeightOnWidthChange();

		// A layout flagged fullscreen is collapsed and nothing else runs.
		if (animatedLayout.fullscreen) {
			animatedLayout.finishCollapse();
			return;
		}

		if (closeRequested) {
			return;
		}

		if (getAdContent()!=null) {
			if (fullscreenMode) {
				animatedLayout.show();
				tryShowAd();
			}
			else {
				animatedLayout.finishCollapse();
			}
		}
	}

	protected void tryShowAd() {

		if (animatedLayout==null) {
			return;
		}
		if (getAdContent() == null || closeRequested || getAdContent().isEnded()) {
			return;
		}

		// Example: 60 percent visible against a threshold of 50 gives true, which is passed with
		// the queued-check flag to the inherited updateVisibility; the flag is then cleared.
		boolean inlineVisible = isAdVisible();

		updateVisibility(inlineVisible,pendingVisibilityCheck);
		if (pendingVisibilityCheck) {
			pendingVisibilityCheck = false;
		}
	}

	@Override
	public String getTypeName() {
		return "inReadTop";
	}

	public void started() {}

	public void stopped() {}

	@Override
	public void setAdContent(AdContent content) {
		// Fullscreen state is reset before the new content replaces the old.
		if (fullscreenMode) {
			resetAdContainer();
		}

		super.setAdContent(content);

		if (readyToAttach) {
			setContainerListener();
		}

		if (getAdContent()!=null) {
			// Payload, max height and media ratio are applied before updateView binds the content;
			// updateVisibility(true, false) then runs regardless of measured visibility.
			animatedLayout.applyAdPayload(getAdContent().getAdData());
			animatedLayout.setMaxHeight(configuration.maxHeight);
			animatedLayout.setRatio(getAdContent().getAdData().getMediaFile());

			getAdContent().setAutoPlay(true);
		}

		updateView();
		animatedLayout.setLayoutListener(this,true);
		updateVisibility(true,false);
	}

	@Override
	public void onPlayerChange(boolean inline) {
		Logger.debug(TAG, "onPlayerChange surfaceAvailable: " + inline);
		// Losing the surface only marks it unavailable; regaining it retries playback.
		if (!inline) {
			surfaceReady = false;
		}
		else {
			tryShowAd();
		}
	}


	public boolean checkVisibility(int visibleRequest, boolean fullscreen) {

		// Estimates the height of the future canvas: with no content and no height yet it uses
		// 16:9 from the width (width 1280 gives 720); with a media file it uses the layout's
		// optimal height.
		if (fullscreen) { // checking for the future view canvas
			if (optimalHeight==0&&getAdContent()==null) {
				optimalHeight = (int) (animatedLayout.getWidth() / (16f / 9f));
			}
			else if (getAdContent()!=null&&getAdContent().getAdData()!=null&&getAdContent().getAdData().getMediaFile()!=null) {
				optimalHeight = animatedLayout.getOptimalHeight();
			}

			// 50 percent is the minimum when the ad data has no threshold values.
			int visibleMin = 50;

			if (getAdContent()!= null&&getAdContent().getAdData()!=null&&getAdContent().getAdData().getValues()!=null) {
				getAdContent().setRegistryId(0);
				visibleMin = getAdContent().getAdData().getValues().getThreshold();
			}

			if (ViewVisibilityUtil.getVisiblePercent(animatedLayout)<visibleMin) {
				return false;
			}

			return true;
		}

		// Any missing content, ad data, values or media container, or a pending close, gives
		// false.
		if (getAdContent() == null||getAdContent().getAdData()==null||getAdContent().getAdData().getValues()==null) {
			return false;
		}

		if (animatedLayout.getMediaContainer()==null) {
			return false;
		}


		if (closeRequested) {
			return false;
		}

		int amountVisible ;

		// Inline registers 0 and fullscreenMode registers the measured percent; example: 40
		// visible against a threshold of 50 returns false.
		if (!fullscreenMode) {
			amountVisible = ViewVisibilityUtil.getVisiblePercent(animatedLayout);
			getAdContent().setRegistryId(0);
		}
		else {
			amountVisible = ViewVisibilityUtil.getViewVisiblePercent(animatedLayout);
			getAdContent().setRegistryId(amountVisible);
		}

		if (amountVisible<getAdContent().getAdData().getValues().getThreshold()) {
			return false;
		}

		return true;
	}

	@Override
	public void onError(MelsadexError error) {
		// NoSlotAvailable is reported as state -1 even without content; other errors reach the
		// listener only while content is set.
		if(error.equals(MelsadexError.NoSlotAvailable)) {
			listener.onStateChanged(-1);
		} else if (getAdContent() != null) {
			listener.onError(error);
		}
	}
}
