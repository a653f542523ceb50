/*
 * Shows a brand logo bitmap shrunk to fit a fraction of its parent's size. setLogoBitmap stores
 * the bitmap and tries to scale it at once. If the view has no size yet, the try returns early,
 * and onSizeChanged later posts a BrandLogoUpdater to the main looper while scaled is still false.
 * setContainerHeight supplies a height that scaling can use instead of the parent's. clearLogo
 * recycles the bitmap and resets the flags so that a new logo can be set.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import adserver.log.Logger;
import tv.melsadex.adserver.adData.setting.components.BrandLogo;

public class BrandLogoView extends AppCompatImageView {

    protected Bitmap bitmap;
    /**
     * Set once a scaled copy is shown, so that onSizeChanged and setContainerHeight do not scale
     * again.
     */
    protected boolean scaled;
    protected boolean scaleByHeight;
    protected Handler handler;
    protected int maxHeight;
    protected boolean animating = false;

    public BrandLogoView(Context context) {
        super(context);
        initHandler();
    }

    /**
     * Fits the bitmap into 30% of the parent's width and 15% of either maxHeight or the parent's
     * height, keeping its aspect ratio. Width is capped first, then height. Example: a 1000x800
     * parent and a 400x400 bitmap give limits of 300 and 120, so the bitmap becomes 300x300 and
     * then 120x120. Nothing changes while animating or while the view has no size, and any failure
     * is only logged.
     */
    final void scaleLogo(Bitmap bitmap, boolean scaleByHeight) {
        try {
            if (bitmap == null
                || animating
                || getWidth() == 0
                || getHeight() == 0)
                return;

            float containerMaxWidth = 3.0f * ((View) getParent()).getWidth() / 10;
            float containerMaxHeight = 1.5f * (scaleByHeight ? maxHeight : ((View) getParent()).getHeight()) / 10;
            // Ratio is width over height, so capping one side recomputes the other. For example, a
            // 600x200 bitmap (ratio 3) capped at width 300 gets height 100.
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width > containerMaxWidth) {
                width = (int) containerMaxWidth;
                height = (int) (containerMaxWidth / ratio);
            }

            if (height > containerMaxHeight) {
                height = (int) containerMaxHeight;
                width = (int) (containerMaxHeight * ratio);
            }
            setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                    width,
                    height,
                    false));

            scaled = true;
        } catch (Throwable throwable) {
            Logger.warning("BrandLogoView",
                "Unable to resize brand logo, e: " + Log.getStackTraceString(throwable));
        }
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Posts only when a logo is waiting to be scaled and the new size is non-zero. The work
        // then runs in a later main-thread message rather than inside the size callback.
        if (!scaled && bitmap != null && w > 0 && h > 0)
            handler.post(new BrandLogoUpdater(this));
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void bindLogo(BrandLogo logo) {
        if (logo == null) {
            setVisibility(GONE);
        } else {
            setVisibility(logo.isDisplay() ? VISIBLE : GONE);
        }
    }

    public BrandLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    /**
     * With animated set to true nothing is cleared. Otherwise the bitmap is recycled, so the
     * caller must not use the bitmap it passed to setLogoBitmap afterwards.
     */
    public void clearLogo(boolean animated) {
        if (!animated) {
            setImageResource(android.R.color.transparent);
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            scaled = false;
            scaleByHeight = false;
        }
    }

    public BrandLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }

    /**
     * Always scales against this height, because it passes true whatever the scaleByHeight field
     * holds, and only when no scaled copy is shown yet.
     */
    public void setContainerHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (!scaled) {
            scaleLogo(bitmap, true);
        }
    }

    public void setLogoBitmap(Bitmap bitmap, boolean scaleHeight) {
        // A null bitmap is ignored, and the current logo and flags stay as they are.
        if (bitmap == null)
            return;
        this.bitmap = bitmap;
        this.scaled = false;
        this.scaleByHeight = scaleHeight;
        scaleLogo(this.bitmap, this.scaleByHeight);
    }
}
