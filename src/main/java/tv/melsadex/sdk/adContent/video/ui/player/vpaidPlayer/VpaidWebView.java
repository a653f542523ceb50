/*
 * Hosts a VPAID ad in a WebView and turns its events into VideoPlayerListener callbacks. The usual
 * order is init, then preLoad to load the container page. Once called, onPageLoaded asks the page
 * to load the media URI, and the page answers through vpaidLoaded. initAdIfReady then sends the
 * escaped ad parameters and arms an 8 second timeout. Page scripts reach handleVpaidEvent through
 * the nativeInterface bridge; it updates flags such as adLoaded, adPlaying, muted and ratio, and
 * posts task objects to mainHandler for the listeners. Every script command goes through
 * runJavascript, which posts it to the main looper, so commands run there in the order they were
 * issued.
 */
package tv.melsadex.sdk.adContent.video.ui.player.vpaidPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import adserver.ad.AdMedia;
import adserver.log.Logger;
import app.view.ViewHeightUtils;
import tv.melsadex.sdk.adContent.video.ui.player.AdPlayer;
import tv.melsadex.sdk.adContent.video.ui.player.VideoPlayerListener;
import tv.melsadex.sdk.adContent.views.AdContainerView;
import tv.melsadex.utils.ResourceUtils;

public class VpaidWebView extends WebView implements View.OnTouchListener, AdPlayer {
    protected ViewGroup container;
    /**
     * Ratio handed to an AdContainerView by applyRatio. Zero means unset, and attachToContainer
     * then fills it from the media file.
     */
    protected float containerRatio;
    protected String adParameters;
    /**
     * Kept in the units the ad reports: getDuration and the elapsedMillis computation both
     * multiply it by 1000.
     */
    protected long adDuration = 0;
    /**
     * Equals (adDuration - adRemainingTime) * 1000 from the last AdDurationChange that changed it;
     * for example 30 and 12 give 18000.
     */
    protected long elapsedMillis = 0;
    protected boolean autoPlay = false;
    protected boolean initialized = false;
    /**
     * Makes initAdIfReady send initAd at most once, which also keeps adParameters from being
     * escaped twice.
     */
    protected boolean adInitRequested = false;
    protected boolean pageLoaded = false;
    protected boolean adLoaded = false;
    protected boolean startRequested = false;
    protected boolean adPlaying = false;
    protected boolean adCompleted = false;
    /**
     * Starts muted; startAd reapplies whichever mute state is current when playback begins.
     */
    protected boolean muted = true;
    private boolean touchDown = false;
    private float touchDownX, touchDownY;
    protected AdMedia mediaFile;
    protected float ratio;
    /**
     * release sets this to null, so the code here checks for null before reading it, and
     * addListener creates a new list.
     */
    protected CopyOnWriteArrayList<VideoPlayerListener> listeners;
    protected ViewGroup videoContainer;
    protected Handler mainHandler;
    private Handler timeoutHandler;

    /**
     * Last volume carried by AdLoaded or AdVolumeChange; stays null until an event includes
     * data.adVolume.
     */
    private Double adVolume;
    public VpaidWebView(
            Context context,
            AdMedia mediaFile,
            String adParameters,
            VideoPlayerListener videoPlayerListener) {
        super(context);
        // Default 16:9 ratio, used until AdVideoMetadata or the media file in attachToContainer
        // supplies another.
        this.ratio = 1.7777778f;
        this.mediaFile = mediaFile;
        this.adParameters = adParameters;
        if (this.listeners == null) {
            this.listeners = new CopyOnWriteArrayList<VideoPlayerListener>();
        }
        this.listeners.add(videoPlayerListener);

        setContentDescription(context.getString(ResourceUtils.getResourceId(context, "string", "melsadex_playerdescription")));
        this.mainHandler = new Handler(context.getMainLooper());
        // A colour of 0 is fully transparent, so the host layout shows through until the ad draws.
        setBackgroundColor(0);
    }

    public boolean isPlaying() {
        return this.adPlaying;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isInFullscreen() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Also recreates the list after release has nulled it, so listeners added later are kept.
     */
    public void addListener(VideoPlayerListener listener) {
        if (this.listeners == null) {
            this.listeners = new CopyOnWriteArrayList<VideoPlayerListener>();
        }
        this.listeners.add(listener);
    }

    public void removeListener(VideoPlayerListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Moves this view into the container's melsadex_VideoContainerFrameLayout child, filling it
     * and centred, then sets ratios and tries to start ad init. If that child is missing, the view
     * is only detached from its old parent.
     */
    public void attachToContainer(Context context, ViewGroup container) {
        Logger.debug("VPAIDPlayer", "attach");
        this.container = container;
        if (this.container == null) {
            // Prints a stack trace instead of throwing, and leaves the container field null.
            new NullPointerException("Trying to attach a null view, aborting now").printStackTrace();
            return;
        }
        this.videoContainer = (ViewGroup) this.container.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
        // A view can have only one parent, and addView throws if the view is still attached, so it
        // is removed from its old parent first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (this.videoContainer != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            this.videoContainer.addView(this, params);
        }
        if (this.videoContainer != null) {
            this.videoContainer.requestLayout();
        }
        // Runs before the media-file ratio below is derived, so on a first attach with no ratio
        // set, nothing is pushed to the container here.
        if (this.containerRatio != 0.0f) {
            applyRatio();
        }
        if (this.autoPlay) {
            Logger.debug("VPAIDPlayer", "AutoPlay after attach called"
            );
        }
        // Used only when no ratio is set yet and the media file has a non-zero height.
        if (this.containerRatio == 0.0f
                && this.mediaFile != null
                && this.mediaFile.height != 0) {
            this.containerRatio = this.mediaFile.getAspectRatio();
            this.ratio = this.mediaFile.getAspectRatio();
        }
        // Does nothing until vpaidLoaded has set pageLoaded, so attach and page load can finish in
        // either order.
        initAdIfReady();
    }

    /**
     * Only an AdContainerView takes the ratio; other container types are left as they are.
     */
    public void applyRatio() {
        if (this.container instanceof AdContainerView) {
            ((AdContainerView) this.container).setRatio(this.containerRatio);
        }
    }

    /**
     * The flag is cleared at once, but the pauseAd call runs later, when the main looper handles
     * the posted task.
     */
    public void pause() {
        Logger.debug("VPAIDPlayer", "pause");
        runJavascript("vpaidAd.pauseAd();");
        this.adPlaying = false;
    }

    /**
     * Cancels the pending load timeout and unloads the ad page. After this, the view's own tasks
     * see null listeners until addListener is called again.
     */
    public void release() {
        this.listeners = null;
        if (this.timeoutHandler != null) {
            this.timeoutHandler.removeCallbacksAndMessages(null);
        }
        loadUrl("about:blank");
    }

    /**
     * Resets the load flags, enables JavaScript and exposes this object to page scripts as
     * nativeInterface. That bridge is how loadError, vpaidLoaded and handleVpaidEvent get called.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init() {
        Logger.debug("VPAIDPlayer", "init"
        );
        this.pageLoaded = false;
        this.initialized = false;
        getSettings().setJavaScriptEnabled(true);
        // Remote WebView debugging is turned on only on API 19+ and only when the host app is
        // marked debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the ad's media start without a user tap, which autoplay from startAd relies on.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        addJavascriptInterface(this, "nativeInterface");
        // Touches start routed to onTouch rather than to touchBlocker.
        setTouchBlocking(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows http resources inside an https page, for creatives that mix the two.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setWebViewClient(new VpaidWebViewClient(this));
    }

    public void mute() {
        muteAd(0);
    }

    /**
     * The reason argument is not used; the volume is always set to full.
     */
    public void unMute(int reason) {
        Logger.debug("VPAIDPlayer", "unMute");
        this.muted = false;
        runJavascript("vpaidAd.setAdVolume(1);");
    }

    /**
     * The reason is only logged.
     */
    public void muteAd(int reason) {
        Logger.debug("VPAIDPlayer", "mute: " + reason);
        runJavascript("vpaidAd.setAdVolume(0);");
        this.muted = true;
    }

    /**
     * The first call, or any call before AdLoaded, sets startRequested and posts InitialStartTask
     * after 700 ms. After the ad has loaded and a start was already requested, calls post
     * ResumeAdTask after 500 ms instead.
     */
    public void start() {
        Logger.debug("VPAIDPlayer", "start");
        if (this.startRequested && this.adLoaded) {
            this.mainHandler.postDelayed(new ResumeAdTask(this), 500);
        } else {
            this.startRequested = true;
            this.mainHandler.postDelayed(new InitialStartTask(this), 700);
        }
    }

    public void setTouchBlocking(boolean block) {
        if (block) {
            setOnTouchListener(this.touchBlocker);
        } else {
            setOnTouchListener(this);
        }
    }

    /**
     * Listener that setTouchBlocking(true) installs in place of onTouch.
     */
    View.OnTouchListener touchBlocker = new TouchBlocker(this);

    /**
     * Detects taps. DOWN arms touchDown, a MOVE of more than 10 px on either axis disarms it, and
     * UP while armed notifies listeners. Returning true consumes the event, so the WebView's own
     * onTouchEvent is not called for it.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.touchDown = true;
                return true;
            case MotionEvent.ACTION_UP:
                // isInFullscreen always returns false here, so only the touchDown check can reject
                // the tap.
                if (!this.touchDown || isInFullscreen()) {
                    return false;
                }
                if (this.listeners != null) {
                    // A tap inside the video container counts as a video touch, anything else as background
                    if (ViewHeightUtils.isPointInside(event.getRawX(), event.getRawY(), this.videoContainer)) {
                        Logger.debug("VPAIDPlayer", "vpaidVideoPlayerDidTouch");
                        // onNativeTouch(false) is sent for taps inside videoContainer; the else
                        // branch sends true for taps outside it.
                        Iterator it = this.listeners.iterator();
                        while (it.hasNext()) {
                            ((VideoPlayerListener) it.next()).onNativeTouch(false);
                        }
                    } else {
                        Logger.debug("VPAIDPlayer", "vpaidVideoPlayerDidTouchBackground");
                        Iterator it = this.listeners.iterator();
                        while (it.hasNext()) {
                            ((VideoPlayerListener) it.next()).onNativeTouch(true);
                        }
                    }
                    return true;
                }
                return false;
            // Example: a down at (100,100) and a move to (111,100) differ by 11 px, which is over
            // 10, so the gesture is no longer a tap. Smaller moves fall through to the break below
            // and stay armed.
            case MotionEvent.ACTION_MOVE:
                if (this.touchDown
                        && (Math.abs(this.touchDownX - event.getX()) > 10.0f
                        || Math.abs(this.touchDownY - event.getY()) > 10.0f)) {
                    this.touchDown = false;
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Sets adCompleted at once, so isStopped, isFinished and restartAd treat the ad as done before
     * the page reacts.
     */
    public void stop() {
        Logger.debug("VPAIDPlayer", "stop");
        runJavascript("vpaidAd.stopAd();");
        this.adPlaying = false;
        this.adCompleted = true;
    }

    public void resume() {
        this.mainHandler.post(new ResumeAdTask(this));
    }

    public boolean isStopped() {
        return this.adCompleted && !this.adPlaying;
    }

    public boolean isFinished() {
        return this.adCompleted;
    }

    /** The ad's own script keeps its state. */
    public void saveState() {
    }

    /**
     * Does nothing until the ad has completed. replayAd is a page-level function, not a vpaidAd
     * method.
     */
    public void restartAd() {
        if (this.adCompleted) {
            Logger.debug("VPAIDPlayer", "restart");
            runJavascript("replayAd();");
            this.adPlaying = true;
        }
    }

    /**
     * Escapes backslashes first, so the backslashes added for quotes and line breaks are not
     * doubled. The result fits inside the double-quoted literal passed to initAd; for example a"b
     * becomes a\"b. Null parameters become an empty string.
     */
    protected void initAdIfReady() {
        if (this.pageLoaded && !this.adInitRequested) {
            if (this.adParameters != null) {
                this.adParameters = this.adParameters.replace("\\", "\\\\").replace("\"", "\\\"")
                        .replace("\n", "\\n").replace("\r", "\\r");
            } else {
                this.adParameters = "";
            }
            this.adInitRequested = true;
            this.timeoutHandler = new Handler(getContext().getMainLooper());
            // Reports an error to the listeners if the ad has not loaded within 8 seconds
            this.timeoutHandler.postDelayed(new TimeoutRunnable(this.listeners), 8000);
            runJavascript("initAd(\"" + this.adParameters + "\");");
        }
    }

    /**
     * Gives the ad its size in density-independent pixels, for example 1080 px at density 3.0
     * becomes 360. The empty third argument is the VPAID view mode.
     */
    protected void resizeAd() {
        if (this.startRequested && this.adLoaded
                && getResources() != null && getResources().getDisplayMetrics() != null) {
            runJavascript("vpaidAd.resizeAd("
                    + (((float) getWidth()) / getResources().getDisplayMetrics().density)
                    + ", "
                    + (((float) getHeight()) / getResources().getDisplayMetrics().density)
                    + ", \"\");");
        }
    }

    /**
     * After vpaidAd.startAd is queued, the current mute state is sent again, so the ad plays at
     * the volume the player already shows.
     */
    protected void startAd() {
        if (this.startRequested && this.adLoaded) {
            runJavascript("vpaidAd.startAd();");
            if (this.muted) {
                muteAd(0);
            } else {
                unMute(1);
            }
            this.adPlaying = true;
        }
    }

    /**
     * Script errors during loading are only logged; they do not reach the listeners.
     */
    @JavascriptInterface
    public void loadError(String message) {
        Logger.debug("VPAIDPlayer", "error: " + message);
    }

    /**
     * Called from the page once the VPAID script is ready. It only sets the flag and queues script
     * through runJavascript.
     */
    @JavascriptInterface
    public void vpaidLoaded() {
        Logger.debug("VPAIDPlayer", "vpaidLoaded");
        this.pageLoaded = true;
        initAdIfReady();
    }

    /**
     * Reads mediaFile without a null check, while preLoad refuses to load the page when mediaFile
     * is null.
     */
    public void onPageLoaded() {
        Logger.debug("VPAIDPlayer", "onPageLoaded");
        runJavascript("loadVpaid(\"" + escapeJsString(this.mediaFile.toUri().toString()) + "\");");
    }

    /**
     * Besides backslash, quotes and CR/LF, it escapes U+2028 and U+2029, which end a string
     * literal in older JavaScript engines. Backslash goes first so the escapes added after it are
     * left intact.
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    public Bitmap getCurrentFrame() {
        return null;
    }

    public void setAutoStart(boolean autoStart) {
    }

    @Override
    public void onSkipAd() {
    }

    public float getRatio() {
        return this.ratio;
    }

    /**
     * Loads the container page; loading the media itself waits for onPageLoaded.
     */
    public void preLoad() {
        if (this.mediaFile == null) {
            Logger.reportError("VPAIDPlayer", "preLoad error: media file null");
            return;
        }
        Logger.debug("VPAIDPlayer", "preLoad"
        );
        loadUrl("https://cdn.sdk-vendor.example/media/sdk/1.0.3/vpaidcontainer.html");
    }

    /**
     * Example: an adDuration of 30 gives 30000.
     */
    public long getDuration() {
        return this.adDuration * ((long) 1000);
    }

    /**
     * Any positive volume means full volume and zero or less means mute; there is no partial
     * level.
     */
    public void setSoundVolume(float volume) {
        if (volume > 0.0f) {
            unMute(0);
        } else {
            mute();
        }
    }

    public float getSoundVolume() {
        return this.muted ? 0.0f : 1.0f;
    }

    /**
     * WebView methods must be called on the main thread, and the bridge callbacks do not run
     * there, so every command is queued on mainHandler and runs in order.
     */
    protected void runJavascript(String script) {
        this.mainHandler.post(new JavascriptTask(this, script));
    }

    public void blockTouch() {
        setTouchBlocking(true);
    }

    public void allowTouch() {
        setTouchBlocking(false);
    }

    /**
     * Changes the measured size to match ratio when it differs by more than 1%. If ratio is wider
     * than the measured box the height shrinks, otherwise the width shrinks. Example: 1000x1000
     * with ratio 1.7778 gives ratioDiff 0.7778, so the height becomes 562.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.ratio != 0.0f) {
            int measureWidth = getMeasuredWidth();
            int measureHeight = getMeasuredHeight();
            float ratioDiff = (this.ratio / (((float) measureWidth) / ((float) measureHeight))) - 1.0f;
            if (Math.abs(ratioDiff)
                    > 0.01f) {
                if (ratioDiff > 0.0f) {
                    measureHeight = (int) ((((float) measureWidth) / 1.0f) / this.ratio);
                } else {
                    measureWidth = (int) (((float) measureHeight) * this.ratio);
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @JavascriptInterface
    public void handleVpaidEvent(String json) {
        Long adDuration;
        Long adRemainingTime;
        String eventType = null;
        try {
            eventType = new JSONObject(json).getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (eventType == null) {
            return;
        }
        String strUrl;
        boolean playerHandles;
        JSONObject jsonData;
        int width;
        int height;
        switch (eventType) {
            case "AdLoaded":
                this.adLoaded = true;
                Double volume = parseAdVolume(json);
                if (volume != null) {
                    this.adVolume = volume;
                }
                // A loaded ad cancels the pending 8 second timeout error.
                if (this.timeoutHandler != null) {
                    this.timeoutHandler.removeCallbacksAndMessages(null);
                }
                this.mainHandler.post(new AdLoadedTask(this));
                return;
            case "AdLinearChange":
            case "AdLog":
            case "AdRemainingTimeChange":
            case "AdSizeChange":
            case "AdVideoStart":
                return;
            // Stores the duration and posts AdDurationChangeTask only when the elapsed time
            // changes. For example duration 30 and remaining 12 give 18000 ms, and a repeat of the
            // same values posts nothing.
            case "AdDurationChange":
                adDuration = null;
                adRemainingTime = null;
                try {
                    JSONObject jsonData2 = new JSONObject(json).getJSONObject("data");
                    adDuration = Long.valueOf(jsonData2.getLong("adDuration"));
                    adRemainingTime = Long.valueOf(jsonData2.getLong("adRemainingTime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (adDuration != null) {
                    this.adDuration = adDuration.longValue();
                }
                if (!(adDuration == null
                        || adRemainingTime == null
                        || (adDuration.longValue() - adRemainingTime.longValue()) * 1000 == this.elapsedMillis)) {
                    this.elapsedMillis = (adDuration.longValue() - adRemainingTime.longValue()) * 1000;
                    this.mainHandler.post(new AdDurationChangeTask(this));
                    return;
                }
                return;
            case "AdVolumeChange":
                Double maybeVolume = parseAdVolume(json);
                if (maybeVolume != null) {
                    this.adVolume = maybeVolume;
                }
                // A volume change without data keeps the previous adVolume, and nothing is posted
                // if none was ever received. A volume of zero or less counts as muted.
                if (this.adVolume != null) {
                    this.muted = this.adVolume.doubleValue() <= 0.0d;
                    this.mainHandler.post(new AdVolumeChangeTask(this, eventType));
                    return;
                }
                return;
            case "AdPaused":
                this.mainHandler.post(new AdPausedTask(this));
                this.adPlaying = false;
                return;
            case "AdPlaying":
                // Listeners hear about playing only on a change from not playing; repeats of the
                // event are dropped.
                if (!this.adPlaying) {
                    this.adPlaying = true;
                    this.mainHandler.post(new AdPlayingTask(this));
                    return;
                }
                return;
            case "AdImpression":
                this.mainHandler.post(new AdImpressionTask(this));
                return;
            case "AdStarted":
                this.adPlaying = true;
                this.mainHandler.post(new AdStartedTask(this));
                return;
            case "AdVideoFirstQuartile":
                this.mainHandler.post(new AdFirstQuartileTask(this));
                return;
            case "AdVideoThirdQuartile":
                // This task notifies only the first listener of the third quartile.
                this.mainHandler.post(new PageLoadedRunnable(this));
                return;
            case "AdVideoMidpoint":
                this.mainHandler.post(new AdMidpointTask(this));
                return;
            // Both completion and stop mark the ad completed and post the same task.
            case "AdVideoComplete":
            case "AdStopped":
                this.adCompleted = true;
                this.mainHandler.post(new AdCompleteTask(this));
                return;
            case "AdClickThru":
                // Defaults are an empty URL with playerHandles true. A url that parses before
                // playerHandles fails is kept.
                strUrl = "";
                playerHandles = true;
                try {
                    jsonData = new JSONObject(json).getJSONObject("data");
                    strUrl = jsonData.getString("url");
                    playerHandles = jsonData.getBoolean("playerHandles");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.mainHandler.post(new AdClickThruTask(this, eventType, strUrl, playerHandles));
                return;
            case "AdError":
                strUrl = "";
                try {
                    strUrl = new JSONObject(json).getJSONObject("data").getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (strUrl == null) {
                    strUrl = "";
                }
                Logger.warning("VPAIDPlayer", "VPAID Error " + strUrl);
                this.mainHandler.post(new AdErrorTask(this, strUrl));
                return;
            // Accepts sizes only when both are positive and at least one is over 10. For example
            // 1280x720 sets ratio 1.7778, while 8x8 is ignored. A valid size is the only case that
            // breaks out of the switch.
            case "AdVideoMetadata":
                try {
                    jsonData = new JSONObject(json).getJSONObject("data");
                    width = jsonData.getInt("width");
                    height = jsonData.getInt("height");
                    if ((width > 10 || height > 10) && width > 0 && height > 0) {
                        this.ratio = ((float) width) / ((float) height);
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    Logger.error("VPAIDPlayer", "Unable to parse AdVideoMetadata", e);
                    return;
                }
                break;
            case "AdExpandedChange":
                return;
            case "AdSkipped":
            case "AdSkippableStateChange":
            case "AdInteraction":
            case "AdUserAcceptInvitation":
            case "AdUserClose":
            case "AdUserMinimize":
                this.mainHandler.post(new AdEventTask(this, eventType));
                return;
            default:
                return;
        }
        // Reached only from AdVideoMetadata with valid sizes, since every other case returns.
        this.mainHandler.post(new AdMetadataTask(this, width, height));
    }

    /**
     * Returns null when data or data.adVolume is missing or not numeric, so callers can keep their
     * previous volume.
     */
    private Double parseAdVolume(String json) {
        Double maybeVolume = null;
        try {
            maybeVolume = Double.valueOf(new JSONObject(json).getJSONObject("data").getDouble("adVolume"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return maybeVolume;
    }

    /**
     * Holds the listener list that existed when init was sent, through a weak reference. It
     * reports a VPAIDException to each listener in that list, including listeners added to it
     * later.
     */
    private class TimeoutRunnable implements Runnable {
        private final WeakReference<CopyOnWriteArrayList<VideoPlayerListener>> listRef;

        public TimeoutRunnable(CopyOnWriteArrayList<VideoPlayerListener> listeners) {
            this.listRef = new WeakReference<CopyOnWriteArrayList<VideoPlayerListener>>(listeners);
        }

        @Override
        public void run() {
            CopyOnWriteArrayList<VideoPlayerListener> listeners = this.listRef.get();
            if (listeners != null) {
                for (VideoPlayerListener mListener : listeners) {
                    mListener.onPlayerError(new VPAIDException("Timeout before AdLoaded"));
                }
            }
        }
    }
}
