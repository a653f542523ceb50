/*
 * Abstract ad view that creates its publisher object when attached to a window and resets it when
 * detached. setPid and setAutoLoad must be called before attachment, because onAttachedToWindow
 * reads both. On attach it also finds the top view: the nearest ancestor whose id equals
 * topViewId, or else the direct parent. updateLayoutForView always passes that top view upward.
 * Animation times from the ad response are raised to at least 500 ms.
 */
package tv.melsadex.sdk.adContent.views;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import adserver.ad.AdContentType;
import adserver.log.Logger;
import app.touch.AdapterPayload;
import app.touch.AdapterViewController;
import tv.melsadex.sdk.publisher.AdPublisherCallbacks;
import tv.melsadex.sdk.publisher.NativeVideoAdPublisher;
import tv.melsadex.utils.ResourceUtils;

public abstract class MelsadexVideoView extends AnimatedNativeVideoLayout implements AdPublisherCallbacks {

    private static final String TAG = "h";
    /**
     * Publisher built by createMelsadexAd on attach, or set directly. It is reset on detach.
     */
    protected NativeVideoAdPublisher melsadexAd;
    /**
     * Placeholder controller, built on the first initPlaceholder call and rebound on later calls.
     */
    protected AdapterViewController placeholder;
    private String pid;
    /**
     * Id of the ancestor to use as the top view. NO_ID means the direct parent is used.
     */
    private int topViewId = View.NO_ID;
    private View topView;
    private boolean autoLoad;

    protected MelsadexVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void applyAdPayload(AdContentType adResponse) {
        super.applyAdPayload(adResponse);
        // Floors both times at 500 ms after the base class has applied the response. For example,
        // 0.2 s becomes 200 ms and is then raised to 500, while 1.5 s stays at 1500. With no
        // animation data, the default expand time of 1 also becomes 500.
        if (this.expandDuration < 500) {
            this.expandDuration = 500;
        }
        if (this.collapseDuration < 500) {
            this.collapseDuration = 500;
        }
    }

    @Override
    public void releasePlaceholder() {
        if (placeholder != null) {
            placeholder.detach();
        }
    }


    public String getPid() {
        return pid;
    }

    public NativeVideoAdPublisher getMelsadexAd() {
        return melsadexAd;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() == null) {
            Logger.reportError(TAG, "No parent View, aborting MelsadexVideo construction");
            return;
        }

        if (!(topViewId == View.NO_ID)) {
            ViewParent parent = getParent();
            // Walks up the tree until it finds a parent with the wanted id, or reaches a parent
            // that is not a View.
            while (parent != null && parent instanceof View && ((View) parent).getId() != topViewId) {
                parent = parent.getParent();
            }
            if (parent != null && parent instanceof View) {
                this.topView = (View) parent;
            } else {
                Logger.reportError(TAG, "Unable to find topView");
            }
        }

        if (topView == null) {
            topView = (View) getParent();
        }

        // With a non-empty pid, each attach builds a new publisher, replacing any earlier one,
        // including one given through setMelsadexAd.
        if (!TextUtils.isEmpty(pid)) {
            Logger.debug(TAG, "Instantiate MelsadexVideo");
            this.melsadexAd = createMelsadexAd(getContext(), pid, this);
            if (autoLoad) {
                Logger.debug(TAG, "Autoloading MelsadexVideo");
                // createMelsadexAd may return null, so load is skipped in that case.
                if (this.melsadexAd != null) {
                    this.melsadexAd.load();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (melsadexAd != null) {
            // The publisher is reset but still referenced; the next attach with a pid replaces it.
            melsadexAd.reset();
        }
    }

    /**
     * Supplied by subclasses; receives this view as the callbacks object for the publisher it
     * builds.
     */
    protected abstract NativeVideoAdPublisher createMelsadexAd(Context context, String pid, MelsadexVideoView adCallbacks);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When the view comes from XML, the child layout is inflated as soon as inflation of the
        // view finishes.
        inflateLayout();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The layout listener is told before the base class saves the view's state.
        if (this.layoutListener != null) {
            layoutListener.onSaveInstanceState();
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void inflateLayout() {
        // Unlike the base version, the view starts GONE, so it takes no space until it is shown,
        // and inflated is set only if inflation returned a container.
        setVisibility(View.GONE);
        setKeepScreenOn(true);
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(ResourceUtils.getResourceId(getContext(), "layout", "melsadex_ad_view") , this);
        if (container != null) {
            mediaContainer = container.findViewById(ResourceUtils.getResourceId(getContext(), "id", "melsadex_VideoContainerFrameLayout"));
            setControlViews(container);
            requestLayout();
            inflated = true;
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setMelsadexAd(NativeVideoAdPublisher melsadexAd) {
        this.melsadexAd = melsadexAd;
    }

    @Override
    public void updateLayoutForView(@Nullable View topView) {
        // Ignores the argument and always uses the top view found on attach, which is null before
        // the first attach.
        super.updateLayoutForView(this.topView);
    }

    @Override
    public void initPlaceholder(ViewGroup placeholderContainer, AdapterPayload placeholderPayload) {
        // Later calls only rebind the payload; the container passed then is ignored.
        if(placeholder != null){
            placeholder.bindListener(placeholderPayload);
        } else {
            placeholder = new AdapterViewController(placeholderContainer, placeholderPayload);
        }
    }
}
