/*
 * Base RelativeLayout that lays out one ad: it looks up its control child views by resource name,
 * binds an ad payload to them, and sizes itself and its media container from the media aspect
 * ratio. setRatio stores the ratio. updateLayoutForView turns that ratio and a width into
 * optimalHeight and mediaContainerOptimalHeight, and setHeights writes heights into the layout
 * params. The controls are filled in by setControlViews. Several methods, such as hideControls,
 * showEndScreen and onVisibilityChanged, use those controls without null checks, so
 * setControlViews must run first. Attach and detach events go to an optional AdLayoutCallback,
 * with a state Bundle on detach. release drops all references and removes the view from its
 * parent.
 */
package tv.melsadex.sdk.adContent.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import adserver.log.Logger;
import adserver.ad.AdContentType;
import adserver.ad.AdMedia;
import adserver.ad.AdPayloadVast;
import app.view.ViewHeightUtils;
import tv.melsadex.sdk.adContent.container.layout.listener.AdContentListenerHost;
import tv.melsadex.sdk.adContent.container.layout.listener.AdContentListenerHost.AdLayoutCallback;
import tv.melsadex.sdk.adContent.container.state.config.SaveStateConfig;
import tv.melsadex.sdk.adContent.view.TiledBitmapView;
import tv.melsadex.sdk.adContent.views.componentView.BrandLogoView;
import tv.melsadex.sdk.adContent.views.componentView.CallToActionButtonView;
import tv.melsadex.sdk.adContent.views.componentView.CloseButtonView;
import tv.melsadex.sdk.adContent.views.componentView.CreditsView;
import tv.melsadex.sdk.adContent.views.componentView.EndScreenView;
import tv.melsadex.sdk.adContent.views.componentView.LabelView;
import tv.melsadex.sdk.adContent.views.componentView.SoundButtonView;
import tv.melsadex.sdk.adContent.views.componentView.MelsadexProgressBarView;
import tv.melsadex.sdk.adContent.views.componentView.TimerMelsadexView;
import tv.melsadex.utils.DeviceInfo;
import tv.melsadex.utils.ResourceUtils;

/**
 * A view to layout all the ad content
 *
 *
 */
public abstract class AbstractAdContentView extends RelativeLayout implements AdContentListenerHost {

    /**
     * Divisor applied to the visible-rect height in updateLayoutForView; at 1 the media may take
     * the full visible height.
     */
    protected double baseRatio = 1;

    protected CloseButtonView closeButton;
    protected SoundButtonView soundButton;
    protected CallToActionButtonView callToActionButton;
    protected EndScreenView endScreen;
    protected TimerMelsadexView timer;

    /**
     * Media width divided by height, because heights are derived as width / ratio. Null until
     * setRatio or a restored state sets it.
     */
    protected Float ratio; // Ad Content information
    /**
     * Height divided by width of the background bitmap. It is set in setBackgroundBitmap and read
     * by updateTopOffset.
     */
    protected Float aspectRatio; // DisplayImage aspect ratio information
    protected FrameLayout mediaContainer;

    /* Media container view animation : params */
    protected int optimalHeight;
    /**
     * optimalHeight is the whole view height including label and credits;
     * mediaContainerOptimalHeight is the media part alone.
     */
    protected int mediaContainerOptimalHeight;
    /**
     * Optional caps applied in updateLayoutForView: maxHeight bounds the whole view, playerHeight
     * bounds the media container. Null means no cap.
     */
    protected Integer maxHeight;
    protected Integer playerHeight;

    /* Layout and display control */
    protected boolean attached;
    /**
     * Height of the view last passed to updateLayoutForView. It sizes the display image and its
     * scroll offset, and is used only when greater than 0.
     */
    protected int viewHeight;
    public float density;
    public boolean fullscreen;
    protected AdLayoutCallback layoutListener;
    /**
     * Width seen at the last updateOptimalHeightOnWidthChange call, so heights are recomputed only
     * when the width really changes.
     */
    private int lastWidth;

    /**
     * The following views are looked up in the inflated layout
     */
    protected MelsadexProgressBarView progressBar;
    protected ImageButton playButton;
    protected View topGradient;
    protected View bottomGradient;
    protected TiledBitmapView displayImageLayout;
    protected LabelView label;
    protected CreditsView credits;
    protected BrandLogoView brandLogo;

    /**
     * Pass fromOnAttachedToWindow as true to get onViewAttached right away if the view is already
     * attached, because onAttachedToWindow may have run before any listener existed.
     */
    public void setLayoutListener(AdLayoutCallback listener, boolean fromOnAttachedToWindow) {
        this.layoutListener = listener;
        if (attached && fromOnAttachedToWindow) {
            layoutListener.onViewAttached(this);
        }
    }

    /**
     * Resets every control for a new show or hide. The background bitmap is recycled on both
     * paths. Only when hidden are the listener dropped and the media container emptied.
     * closeButton, soundButton, callToActionButton, endScreen, progressBar and brandLogo must
     * already be set.
     */
    public void onVisibilityChanged(boolean isVisible) {
        this.setSkipButtonVisible(false);
        if (displayImageLayout != null) {
            displayImageLayout.recycleBackground();
        }
        displayImageLayout = null;
        if (!isVisible) {
            layoutListener = null;
            if (mediaContainer != null) {
                mediaContainer.removeAllViews();
            }
        }
        closeButton.reset();
        soundButton.reset();
        callToActionButton.reset();
        endScreen.showDonut();
        progressBar.reset();
        brandLogo.clearLogo(isVisible);
    }

    /**
     * Makes each gradient as wide as the media: for example, a height of 300 with a ratio of 16/9
     * gives (int) 533.3 = 533 px. Nothing changes until a ratio and both gradients exist.
     */
    protected void applyRatioToControls() {
        // apply ratio to gradients
        if ((ratio != null) && (topGradient != null) && (bottomGradient != null)) {
            topGradient.getLayoutParams().width = (int) (((float) mediaContainerOptimalHeight) * ratio);
            bottomGradient.getLayoutParams().width = (int) (((float) mediaContainerOptimalHeight) * ratio);
        }
    }

    /**
     * Tears the view down in order: it clears click listeners, drops control references, recycles
     * the background bitmap, cancels any running animation, empties the media container, then
     * detaches from the parent. The view is not meant to be used after this call.
     */
    public void release() {
        if (soundButton != null) {
            soundButton.setOnClickListener(null);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(null);
        }
        if (callToActionButton != null) {
            callToActionButton.setOnClickListener(null);
        }
        if (credits != null) {
            credits.setOnClickListener(null);
        }
        if (endScreen != null) {
            endScreen.setReplayClickListener(null);
            endScreen.setCallClickListener(null);
        }
        if (playButton != null) {
            playButton.setOnClickListener(null);
        }
        if (brandLogo != null) {
            brandLogo.setOnClickListener(null);
        }

        closeButton = null;
        soundButton = null;
        timer = null;
        endScreen = null;
        callToActionButton = null;
        credits = null;
        label = null;
        progressBar = null;
        playButton = null;
        brandLogo = null;
        layoutListener = null;
        if (displayImageLayout != null){
            displayImageLayout.recycleBackground();
        }
        displayImageLayout = null;
        if (getAnimation() != null) {
            getAnimation().setAnimationListener(null);
            clearAnimation();
        }
        if (mediaContainer != null) {
            try {
                mediaContainer.removeAllViews(); // may throw a non critical UnsupportedOperationException
            } catch (UnsupportedOperationException ignored) {
            }
            mediaContainer = null;
        }
        try {
            // The parent is cast to ViewGroup; an UnsupportedOperationException from the removal
            // is swallowed, as it is for the media container.
            if (getParent() != null) {
                ((ViewGroup) this.getParent()).removeView(this); // may throw a non critical UnsupportedOperationException
            }
        } catch (UnsupportedOperationException ignored) {
        }
    }

    public boolean isEndScreenVisible() {
        return endScreen.getVisibility() == VISIBLE;
    }

    /**
     * Uses INVISIBLE rather than GONE and leaves GONE controls untouched, so showControls, which
     * only restores INVISIBLE ones, never reveals a control the ad type turned off.
     */
    public void hideControls() {
        if (closeButton.getVisibility()!= GONE) closeButton.setVisibility(INVISIBLE);
        if (soundButton.getVisibility()!= GONE) soundButton.setVisibility(INVISIBLE);
        if (progressBar.getVisibility()!= GONE) progressBar.setVisibility(INVISIBLE);
        if (callToActionButton.getVisibility()!= GONE) callToActionButton.setVisibility(INVISIBLE);
        if (brandLogo.getVisibility()!= GONE) brandLogo.setVisibility(INVISIBLE);
    }

    /**
     * Density is read here so subclasses can convert dp values; every constructor calls this.
     */
    public void initView() {
        density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public BrandLogoView getBrandLogo() {
        return brandLogo;
    }

    public CallToActionButtonView getCallToActionButton() {
        return callToActionButton;
    }

    public CloseButtonView getCloseButton() {
        return closeButton;
    }

    public CreditsView getCredits() {
        return credits;
    }

    public TiledBitmapView getDisplayImageLayout() {
        return displayImageLayout;
    }

    public EndScreenView getEndScreen() {
        return endScreen;
    }

    /**
     * Adds the measured heights of label and credits. An INVISIBLE view still counts, since it
     * keeps its space; only GONE or missing views add 0.
     */
    protected int getHeaderFooterHeight() {
        int result = 0;
        if ((label != null) && (label.getVisibility() != GONE)) {
            result += ViewHeightUtils.measureHeight(label);
        }
        if ((credits != null) && (credits.getVisibility() != GONE)) {
            result += ViewHeightUtils.measureHeight(credits);
        }
        return result;
    }

    public LabelView getLabel() {
        return label;
    }

    public AdLayoutCallback getLayoutListener() {
        return layoutListener;
    }

    /**
     * Assumes the parent supplies MarginLayoutParams; otherwise the cast fails.
     */
    public MarginLayoutParams getMarginLayoutParams() {
        return (MarginLayoutParams) getLayoutParams();
    }

    public FrameLayout getMediaContainer() {
        return mediaContainer;
    }

    public int getMediaContainerOptimalHeight() {
        return mediaContainerOptimalHeight;
    }

    public int getOptimalHeight() {
        return optimalHeight;
    }

    public int getOrientation() {
        return this.getContext().getResources().getConfiguration().orientation;
    }

    public ImageButton getPlaybutton() {
        return playButton;
    }

    public MelsadexProgressBarView getProgressBar() {
        return progressBar;
    }

    public Float getRatio() {
        return ratio;
    }

    protected Bundle getSaveInstanteStateBundle() {
        Bundle saveState = new Bundle();
        // Keys here must match those read in onRestoreInstanceState; ratio is optional and
        // restores as null when absent.
        saveState.putParcelable("instanceState", super.onSaveInstanceState());
        saveState.putInt("currentHeight", getHeight());
        saveState.putInt("videoContainerHeight", mediaContainerOptimalHeight);
        if (ratio != null) {
            saveState.putFloat("ratio", ratio);
        }
        return saveState;
    }

    /**
     * Debug text of the current computed and actual sizes.
     */
    public String getSizeValues() {
        return AbstractAdContentView.class.getSimpleName() + " mOptimalHeight:" + optimalHeight + " mMediaContainerOptimalHeight:" + mediaContainerOptimalHeight +
                " getWidth:" + getWidth() +
                " getHeight : " + getHeight();
    }

    public SoundButtonView getSoundButton() {
        return soundButton;
    }

    public TimerMelsadexView getTimer() {
        return timer;
    }

    public boolean isLayoutAttached() {
        return attached;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void setControlVisibility(int visibility) {
        // To Override if needed
    }

    public boolean isFullscreenCapable() {
        return true;
    }

    /**
     * Calls updateLayoutForView(null), so no visible-rect clamp applies, and only when a ratio is
     * set.
     */
    public void updateOptimalHeightOnWidthChange() {
        if (lastWidth != this.getWidth()) {
            lastWidth = this.getWidth();
            if (ratio != null) {
                updateLayoutForView(null);
            }
        }
    }

    /**
     * Computes the optimal heights from the width and ratio, bounded by the visible part of the given view
     * @param view The view which triggered the layout rebuild, may be null
     */
    public void updateLayoutForView(View view) {
        // Requires ratio to be set. Example: width 1080 with ratio 16/9 gives (int) 607.5 = 607
        // for both heights.
        optimalHeight = mediaContainerOptimalHeight = (int) (getWidth() / ratio);
        int headerFooterHeight = getHeaderFooterHeight();

        Rect thisViewRect = new Rect();

        // With no reference view, only the header/footer addition and the caps below apply. For
        // example, 607 becomes 707 with a 100 px header/footer.
        if (view != null) {
            viewHeight = view.getHeight();
            // A width of 0 (not laid out yet) gives a height of 0, so the reference view's width
            // is used instead.
            if (optimalHeight <= 0) {
                optimalHeight = mediaContainerOptimalHeight = (int) (view.getWidth() / ratio);
            }
            view.getGlobalVisibleRect(thisViewRect);

            // Clamps to the visible part of the reference view. Example: visible height 500,
            // baseRatio 1 and 607 > 500, so both heights become 500 and then 400 after removing a
            // 100 px header/footer, leaving room for label and credits.
            if (optimalHeight > thisViewRect.height() / baseRatio) {
                optimalHeight = mediaContainerOptimalHeight = (int) (thisViewRect.height() / baseRatio);
                optimalHeight -= headerFooterHeight;
                mediaContainerOptimalHeight -= headerFooterHeight;
            }
        }
        // optimalHeight now covers label and credits; mediaContainerOptimalHeight does not. In the
        // clamped example it returns to 500.
        optimalHeight += headerFooterHeight;
        // A cap of 450 on 500 gives optimalHeight 450 and media 450 - 100 = 350.
        if ((maxHeight != null) && (optimalHeight > maxHeight)) {
            mediaContainerOptimalHeight = maxHeight - headerFooterHeight;
            optimalHeight = maxHeight;
        }
        // The media overflow is removed from both heights so the header/footer part is kept.
        // Example: media 350 with playerHeight 300 gives overflow 50, so media becomes 300 and the
        // view 400.
        if ((playerHeight != null) && (mediaContainerOptimalHeight > playerHeight)) {
            int overflow = mediaContainerOptimalHeight - playerHeight;
            mediaContainerOptimalHeight -= overflow;
            optimalHeight -= overflow;
        }
        applyRatioToControls();
        if (brandLogo != null) {
            brandLogo.setMaxHeight(mediaContainerOptimalHeight);
        }
    }

    /**
     * Each check skips null controls and brings back only those hideControls set to INVISIBLE.
     */
    public void showControls() {
        if ((closeButton != null) && (closeButton.getVisibility() == INVISIBLE)) {
            closeButton.setVisibility(VISIBLE);
        }
        if ((soundButton != null) && (soundButton.getVisibility() == INVISIBLE)) {
            soundButton.setVisibility(VISIBLE);
        }
        if ((progressBar != null) && (progressBar.getVisibility() == INVISIBLE)) {
            progressBar.setVisibility(VISIBLE);
        }
        if ((callToActionButton != null) && (callToActionButton.getVisibility() == INVISIBLE)) {
            callToActionButton.setVisibility(VISIBLE);
        }
        if ((brandLogo != null) && (brandLogo.getVisibility() == INVISIBLE)) {
            brandLogo.setVisibility(VISIBLE);
        }

    }

    public AbstractAdContentView(Context context) {
        super(context);
        initView();
    }

    /**
     * The listener is notified on every attach if one is set; setLayoutListener covers a listener
     * set afterwards.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logEvent("AdContentView", "onAttachedToWindow");
        attached = true;
        if (layoutListener != null) {
            layoutListener.onViewAttached(this);
        }
    }

    /**
     * Hands the listener the same state Bundle that onSaveInstanceState builds, so it can be
     * restored later.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        logEvent("AdContentView", "onDetachedFromWindow");
        attached = false;
        if (layoutListener != null) {
            layoutListener.onViewDetached(getSaveInstanteStateBundle());
        }
    }

    /**
     * Missing int keys read as 0. A Bundle with neither height saved makes setHeights report an
     * error and return without resizing.
     */
    public void onRestoreInstanceState(Parcelable savedState) {
        logEvent("AdContentView", "onRestoreInstanceState");
        if (savedState instanceof Bundle) {
            Bundle saveState = (Bundle) savedState;
            int h = saveState.getInt("currentHeight");
            int vch = saveState.getInt("videoContainerHeight");
            // ratio stays null when no ratio was saved.
            ratio = saveState.containsKey("ratio") ? saveState.getFloat("ratio") : null;
            // Set before setHeights because setHeights computes the container width from this
            // value.
            mediaContainerOptimalHeight = vch;
            // Resizes before the framework restores its own state from the nested "instanceState"
            // parcelable.
            setHeights(h, vch);
            savedState = saveState.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(savedState);
    }

    /**
     * When the flag is on, super.onSaveInstanceState is still called inside
     * getSaveInstanteStateBundle and nested in the Bundle, which is why the lint warning is
     * suppressed.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public Parcelable onSaveInstanceState() {
        logEvent("AdContentView", "onSaveInstanceState");
        if (SaveStateConfig.enabled) {
            return getSaveInstanteStateBundle();
        } else {
            return super.onSaveInstanceState();
        }
    }

    /**
     * Each control is found by name through ResourceUtils inside the given container. Missing ids
     * leave the fields null, which most methods tolerate. The gradients are looked up in this view
     * instead of the container.
     */
    public void setControlViews(ViewGroup controlContainer) {
        Logger.debug("AdContentView", "setControlViews");
        closeButton = (CloseButtonView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_close_button"));

        soundButton = (SoundButtonView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_sound_button"));

        progressBar = (MelsadexProgressBarView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_progressBar"));

        label = (LabelView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_label"));

        endScreen = (EndScreenView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_end_screen"));

        callToActionButton = (CallToActionButtonView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_call_to_action_button"));

        timer = (TimerMelsadexView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_timer"));

        credits = (CreditsView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_credits"));

        playButton = (ImageButton) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_play_ad_button"));

        brandLogo = (BrandLogoView) controlContainer.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_brand_logo_button"));

        topGradient = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_top_gradient"));

        bottomGradient = findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_bottom_gradient"));
    }

    /**
     * Builds the view's children for fullscreen display.
     */
    public abstract void setFullScreenViewHierarchy();

    public void setDisplayImageLayout(TiledBitmapView displayImageLayout) {
        this.displayImageLayout = displayImageLayout;
    }

    public void setMaxHeight(Integer maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setPlayerHeight(Integer playerHeight) {
        this.playerHeight = playerHeight;
    }

    /**
     * The fallback is 16/9 when there is no media or its aspect ratio is 0. Parallax media always
     * uses 21/9 on tablets and 16/9 elsewhere, whatever its own ratio.
     */
    public void setRatio(AdMedia bundle) {
        if (bundle == null) {
            this.setRatio(16f / 9f);
            // This early return keeps the previous fullscreen value.
            return;
        } else {
            float r = bundle.getAspectRatio();
            if (r == 0f) {
                r = 16f / 9f;
            }
            if ((bundle.type != null) && (bundle.type.equals("parallax"))) {
                if (DeviceInfo.getDeviceType(getContext()).equals("tablet")) {
                    r = 21f / 9f;
                } else {
                    r = 16f / 9f;
                }
            }
            setRatio(r);
        }
        this.fullscreen = false;
        // Fullscreen is set only in landscape with a taller-than-wide media: 9/16 = 0.5625 is
        // below 0.95, so fullscreen turns on, while 16/9 leaves it off.
        if (this.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if ((ratio != null) && (ratio < 0.95f)) {
                this.fullscreen = true;
            }
        }
    }

    /**
     * VAST payloads hide most controls and bind only the label and close button. Other payloads
     * bind each control from getComponents() and do nothing more when the payload or its
     * components are null. The end screen is hidden in both cases until showEndScreen.
     */
    public void applyAdPayload(AdContentType adContent) {
        if (adContent instanceof AdPayloadVast) {
            if (endScreen != null) { // VAST Ad, needs to omit endScreen if necessary
                endScreen.setVisibility(GONE);
            }
            if (callToActionButton != null) {
                callToActionButton.setVisibility(GONE);
            }
            if (endScreen != null) {
                endScreen.setVisibility(GONE);
            }
            if (label != null) {
                label.bindLabel(adContent.getComponents().getLabel());
            }
            if (soundButton != null) {
                soundButton.setVisibility(GONE);
            }
            if (closeButton != null){
                closeButton.bindCloseButton(adContent.getComponents().getCloseButton());
            }
            if (credits != null) {
                credits.setVisibility(GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(GONE);
            }
            if (timer != null) {
                timer.setVisibility(GONE);
            }
            if (bottomGradient != null) {
                bottomGradient.setVisibility(GONE);
            }
            if (topGradient != null) {
                topGradient.setVisibility(GONE);
            }
            if (brandLogo != null) {
                brandLogo.setVisibility(GONE);
            }
        } else {
            if (endScreen != null) {
                endScreen.setVisibility(GONE);
            }
            if ((adContent != null) && (adContent.getComponents() != null)) {
                if (callToActionButton != null) {
                    callToActionButton.bindButton(adContent.getComponents().getCallToAction());
                }
                if (endScreen != null) {
                    endScreen.bindEndScreen(adContent.getComponents().getEndScreen());
                }
                if (label != null) {
                    label.bindLabel(adContent.getComponents().getLabel());
                }
                if (soundButton != null) {
                    soundButton.applyConfig(adContent.getComponents().getSoundButton());
                }
                if (closeButton != null){
                    closeButton.bindCloseButton(adContent.getComponents().getCloseButton());
                }
                if (credits != null) {
                    credits.bindCredits(adContent.getComponents().getCredits());
                }
                if (progressBar != null) {
                    progressBar.applyConfig(adContent.getComponents().getProgressBar());
                }
                if (timer != null) {
                    timer.applyConfig(adContent.getComponents().getTimer());
                }
                // Both gradients are hidden when the media file's apiFramework equals "VPAID";
                // otherwise they are made visible, undoing an earlier GONE from a VAST payload.
                if ((bottomGradient != null) && (adContent.getMediaFile() != null) && (adContent.getMediaFile().apiFramework != null) &&
                        (adContent.getMediaFile().apiFramework.equals("VPAID"))) {
                /* If VPAID : no gradient */
                    bottomGradient.setVisibility(GONE);
                } else if (bottomGradient != null) {
                    bottomGradient.setVisibility(VISIBLE);
                }
                if ((topGradient != null) && (adContent.getMediaFile() != null) && (adContent.getMediaFile().apiFramework != null) &&
                        (adContent.getMediaFile().apiFramework.equals("VPAID"))) {
                /* If VPAID : no gradient */
                    topGradient.setVisibility(GONE);
                } else if (topGradient != null) {
                    topGradient.setVisibility(VISIBLE);
                }
                if (brandLogo != null) {
                    brandLogo.bindLogo(adContent.getComponents().getBrandLogo());
                }

            }
        }
    }

    public AbstractAdContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AbstractAdContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Requires all the controls used here to be set. The fade-in lasts
     * EndScreenView.defaultCountdown milliseconds and runs only on SDK versions above
     * HONEYCOMB_MR1.
     */
    public void showEndScreen(int style) {
        endScreen.setStyleMode(style);
        callToActionButton.setVisibility(GONE);
        soundButton.setVisibility(GONE);
        brandLogo.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        endScreen.setVisibility(VISIBLE);

        // Fade In animation (API 13+ only)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(EndScreenView.defaultCountdown);
            endScreen.startAnimation(fadeInAnimation);
        }
    }

    /**
     * Showing only calls setCloseEnabled(false) on the button; its visibility is left as it is.
     * Hiding sets it GONE, so showControls will not restore it.
     */
    public void setSkipButtonVisible(boolean isActive) {
        if (closeButton == null) {
            return;
        }
        if (isActive) {
            logEvent("AdContentView", "Show Skip button");
            closeButton.setCloseEnabled(false);
        } else {
            logEvent("AdContentView", "Hide Skip button");
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * Resize AdContentView and its MediaContainer
     *
     * @param containerHeightValue The height of this view
     * @param thisHeightValue The media container height
     */
    public void setHeights(int containerHeightValue, int thisHeightValue) {

        // Skip calls when the view already has the expected size (approximation up to 3px)
        if ( (!((containerHeightValue > 0)&&(this.getHeight()==0)) && (Math.abs(containerHeightValue - this.getHeight()) <= 3))&&
             (mediaContainer != null && Math.abs(thisHeightValue - mediaContainer.getHeight()) <= 3)&&
             (ratio != null && Math.abs(mediaContainer.getWidth() - (int) ((float) mediaContainerOptimalHeight * ratio)) <= 3)) {
            // Returns early only when all three checks hold within 3 px: the view height, the
            // media container height, and the media width against mediaContainerOptimalHeight *
            // ratio. A first call on an unmeasured view (height 0, positive request) always
            // proceeds.
            return;
        }

        // A 0 for one value leaves that part unchanged, but 0 for both has nothing to apply.
        if ((containerHeightValue == 0) && (thisHeightValue == 0)) {
            Logger.reportError("AdContentView", "setHeight will a 0 height value, you should not do this! Aborting method call.");
            return;
        }

        // displayImageView
        if ((displayImageLayout != null) && (viewHeight > 0)) {
            displayImageLayout.getLayoutParams().height = viewHeight;
        }

        // ad view
        if (containerHeightValue > 0) {
            getLayoutParams().height = containerHeightValue;
            setLayoutParams(getLayoutParams());
        }

        // videoContainer
        if ((mediaContainer != null) && (thisHeightValue > 0)) {
            mediaContainer.getLayoutParams().height = thisHeightValue;
            if (ratio != null) {
                // Width uses mediaContainerOptimalHeight, not thisHeightValue, so that field must
                // be up to date first; onRestoreInstanceState sets it before calling here.
                mediaContainer.getLayoutParams().width = (int) ((float) mediaContainerOptimalHeight * ratio);
            }
            mediaContainer.setLayoutParams(mediaContainer.getLayoutParams());
        }

        // endScreen
        if (endScreen != null) {
            // Called even when thisHeightValue is 0 and ratio is null.
            endScreen.resizeLayout(thisHeightValue, ratio);
        }


        // playButton
        if (playButton != null) {
            playButton.getLayoutParams().height = thisHeightValue;
            playButton.setLayoutParams(playButton.getLayoutParams());
        }

        // Requests a layout pass so the new layout params take effect. getHeight() in the log
        // still shows the old size until that pass.
        requestLayout();
        String debugString = "setHeight > thisHeight:" + containerHeightValue + " videoViewHeight:" + thisHeightValue + " getHeight:" + getHeight();
        if (mediaContainer != null) {
            debugString += " videoContainerHeight:" + mediaContainer.getHeight();
        }
        Logger.debug("AdContentView", debugString);

    }

    /**
     * Scroll offset state of the display image
     */
    int[] location = new int[2];
    /**
     * visibleTop is the screen y of this view below the top controls and the label; offsetY
     * centres a taller image vertically.
     */
    int visibleTop;
    int offsetY;

    protected void logEvent(String tag, String eventName) {
        Logger.debug(tag, getClass().getName() + " " + eventName);
    }

    /**
     * Scrolls the display image against this view's screen position. Example: width 1080 with
     * aspectRatio 1.5 gives an image 1620 high; with viewHeight 1000 the offset is (1620 - 1000) /
     * 2 = 310, and with viewHeight 1920 it would be negative and clamps to 0. View.setTop needs
     * API 11, hence the version check.
     */
    public void updateTopOffset(int topControlHeight) {
        this.getLocationOnScreen(location);
        visibleTop = location[1] - topControlHeight;
        if ((label != null) && (label.getVisibility() == View.VISIBLE)) {
            visibleTop += label.getHeight();
        }
        if ((displayImageLayout != null) && (viewHeight > 0) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            offsetY = (int) (getWidth() * aspectRatio - viewHeight) / 2;
            if (offsetY < 0) {
                offsetY = 0;
            }
            displayImageLayout.setTop(-(visibleTop + offsetY));
        }
    }

    /**
     * Must run before updateTopOffset uses aspectRatio, and needs displayImageLayout set; a
     * 1080x1620 bitmap gives 1.5.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        displayImageLayout.setBackground(bitmap);
    }
}
