/*
 * Builds the concrete fullscreen video ad screen. handleIntent reads the fullscreen type, sets the
 * entry animation and promotes VAST video from type 1 to 3. configureSystemUi then turns the final
 * type into a window mode, and onCreate builds the SimpleNativeVideoLayout for types 1 and 3. For
 * FullscreenAdContent the layout takes the content's drawable as background and a matching exit
 * animation on finish. Collapse and finish requests only affect the player listener when the type
 * is 3.
 */
package tv.melsadex.sdk.adContainer.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import tv.melsadex.sdk.adContent.FullscreenAdContent;
import tv.melsadex.sdk.adContent.container.VideoAdContent;
import tv.melsadex.sdk.adContent.views.SimpleNativeVideoLayout;
import tv.melsadex.utils.ResourceUtils;
import adserver.ad.AdContentType;
import adserver.log.Logger;
import app.view.ViewHeightUtils;

/**
 * Fullscreen activity
 */
public class FullscreenActivity extends BaseFullscreenActivity {

    public static String TAG2 = FullscreenActivity.class.getSimpleName();
    /**
     * Intent extra key for the type; when it is absent, handleIntent uses 1.
     */
    public static String FULLSCREEN_TYPE_KEY = "fullscreen_type";

    // 0: banner, 1: video, 3: VAST video
    private int fullscreenType;
    private Drawable backgroundDrawable;

    /**
     * Sets up the fullscreen view hierarchy
     */
    private void setupAdView() {
        // The view uses the application context. It must exist and be set as the content view
        // before the content is bound to it and before setupControls looks up its buttons.
        this.adView = new SimpleNativeVideoLayout(getApplicationContext());
        this.adView.setFullScreenViewHierarchy();
        this.adView.setBackgroundColor(Color.BLACK);
        setContentView(adView);
        this.videoPlayer = this.adContent.getVideoPlayer();

        if(this.adContent instanceof FullscreenAdContent)  {
            this.applyBackground();
        }

        this.adContent.setView(adView);
        this.adContent.setActionListener(this);
        this.videoPlayer.addListener(this);

        // Muted content is unmuted on entering fullscreen. setupControls runs later and reads the
        // muted state for the sound button.
        if(this.adContent instanceof VideoAdContent && ((VideoAdContent) this.adContent).isMuted()) {
            this.adContent.requestUnmute(true);
        }

        this.adView.applyAdPayload(adContent.getAdData());
        this.adView.setControlVisibility(View.VISIBLE);

        // FullscreenAdContent is not resumed here; other content is resumed if it is not already
        // playing.
        if(!(this.adContent instanceof FullscreenAdContent) && !this.adContent.isPlaying()) {
            this.adContent.requestResume(true);
        }

        this.setupControls();
    }

    /**
     * Only called for FullscreenAdContent, so the cast holds. backgroundDrawable can only be
     * non-null after this has run.
     */
    private void applyBackground() {
        this.backgroundDrawable = ((FullscreenAdContent) adContent).getDrawable();

        if (this.backgroundDrawable != null) {
            ViewHeightUtils.setBackground(this.adView, this.backgroundDrawable);
        }
    }

    @Override
    protected void handleIntent(Intent extra) {
        if(this.adContent == null) {
            return;
        }

        // The entry animation is set only for type 1 as read from the intent: 1 slides right to
        // left, 2 uses the fast fade and hold, and anything else slides bottom to top.
        this.fullscreenType = extra.getIntExtra(FULLSCREEN_TYPE_KEY, 1);

        if (this.fullscreenType == 1) {
            switch (this.adContent.getConfiguration().animationType) {
                case 1:
                    this.overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "slide_right_to_left"), ResourceUtils.getResourceId(this, "anim", "hold"));
                    break;
                case 2:
                    this.overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "fade_in_fast"), ResourceUtils.getResourceId(this, "anim", "hold_fast"));
                    break;
                default:
                    this.overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "slide_bottom_to_top"), ResourceUtils.getResourceId(this, "anim", "hold"));
                    break;
            }
        }

        switch (this.fullscreenType) {
            case 1:
                // Video with a VAST creative is promoted to type 3.
                if (this.adContent.getAdData().getContentType() == AdContentType.ContentType.CreativeDataVast) {
                    this.fullscreenType = 3;
                }
                break;
            // Types 0 and unknown values finish here. onCreate then runs its own switch on the
            // same value.
            case 0:
                Logger.warning(TAG2, "Banner not implemented yet");
                this.finish();
                break;
            case 3:
                break;
            default:
                Logger.warning(FullscreenActivity.TAG2, "Wrong fullscreen type passed");
                ExceptionInInitializerError e = new ExceptionInInitializerError("Wrong fullscreen type passed to " + FullscreenActivity.TAG2);
                e.printStackTrace();
                this.finish();
                break;
        }
    }

    @Override
    protected void configureSystemUi() {
        // Example: type 1 with a VAST creative on API 21 has become 3, so it gets FULL with
        // immersive sticky flags. Plain type 1, or any type on API 18 or lower, gets STATUS_ONLY
        // and systemUiFlags stays 0.
        if (fullscreenType == 1 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            windowMode = WindowMode.STATUS_ONLY;
        } else {
            windowMode = WindowMode.FULL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.systemUiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
            }
        }
    }

    @Override
    public void finish() {
        // The exit animation is set only for FullscreenAdContent: 1 slides left to right, 2 fades
        // out, and anything else slides top to bottom, with "hold" as the incoming animation.
        super.finish();

        if (this.adContent instanceof FullscreenAdContent)  {
            switch (this.adContent.getConfiguration().animationType) {
                case 1:
                    this.overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "hold"), ResourceUtils.getResourceId(this, "anim", "slide_left_to_right"));
                    break;
                case 2:
                    this.overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "hold"), ResourceUtils.getResourceId(this, "anim", "fade_out"));
                    break;
                default:
                    this.overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "hold"), ResourceUtils.getResourceId(this, "anim", "slide_top_to_bottom"));
                    break;
            }
        }
    }

    @Override
    public void onFinishRequested() {
        // Only VAST fullscreen (type 3) detaches from the player here.
        if(this.fullscreenType == 3) {
            this.videoPlayer.removeListener(this);
        }
    }

    @Override
    public void onCollapsed() {
        // Other types ignore the collapse, so only type 3 removes the player listener and
        // finishes.
        if(this.fullscreenType == 3) {
            super.onCollapsed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        // Applies to every type but 1. Portrait restores the drawable if one was set, and
        // landscape switches to plain black.
        if(this.fullscreenType != 1) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(this.backgroundDrawable != null) {
                    this.applyBackground();
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.adView.setBackgroundColor(Color.BLACK);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // By now handleIntent has changed type 1 to 3 for VAST, so type 1 is a non-VAST video.
        super.onCreate(savedInstanceState);

        // If the base onCreate found no content, handleIntent never ran, so fullscreenType keeps
        // its default 0 and only the banner warning is logged. Types 1 and 3 build the view. Type
        // 3 on API 19+ also listens for system UI visibility changes on the decor view.
        switch (this.fullscreenType) {
            case 1:
                this.setupAdView();
                break;
            case 3:
                this.setupAdView();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View decorView = getWindow().getDecorView();
                    decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, decorView));
                }
                break;
            case 0:
                Logger.warning(TAG2, "Banner not implemented yet");
                break;
            default:
                Logger.warning(TAG2, "Wrong fullscreen type passed");
                throw new ExceptionInInitializerError("Wrong fullscreen type passed to " + TAG2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(this.adContent != null) {
            // Called after the base onPause, which may already have requested a pause.
            this.adContent.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.adContent != null) {
            // Called after the base onResume, which may already have requested a resume and
            // reapplied the flags.
            this.adContent.onResume();
        }
    }

    @Override
    public void onAdEvent(String event, String... decodedPixels) {

    }

    @Override
    public void onPlayerClosed() {

    }
}
