package tv.melsadex.sdk.adContent.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the set bitmap scaled to the view's width, keeping its aspect ratio, and repeated
 * vertically to fill the height.
 */
public class TiledBitmapView extends FrameLayout {

    private Bitmap background;

    /**
     * Default constructor
     * @param context Context
     */
    public TiledBitmapView(Context context) {
        super(context);
    }

    private void applyTiledBackground(int width) {

        // No bitmap or no measured width yet: keep whatever background is already set.
        if (background == null || width <= 0) {
            return;
        }

        try {
            // Example: a 100x50 bitmap gives ratio 0.5, so a 720 px wide view gets a 720x360 tile.
            float ratio = (float) background.getHeight() / background.getWidth();
            int height = (int) (width * ratio);
            // Rebuilt on every measure pass, so each layout allocates a new scaled bitmap.
            Bitmap tiledBitmap = Bitmap.createScaledBitmap(background, width, height, false);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(getResources(), tiledBitmap);
            backgroundDrawable.setTileModeY(Shader.TileMode.REPEAT);
            // Below this API level the background is never applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.setBackground(backgroundDrawable);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the scaled bitmap when the view leaves the window; the next measure pass builds a
        // new one.
        recycleBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width from the spec is used; the tile height follows from the bitmap's ratio.
        applyTiledBackground(View.MeasureSpec.getSize(widthMeasureSpec));
    }

    /**
     * Changes the background bitmap
     * @param background the new background
     */
    public void setBackground(Bitmap background) {
        // Takes effect on the next measure pass, not immediately.
        this.background = background;
    }

    /**
     * Recycles the background
     */
    public void recycleBackground() {
        // Assumes any current background is a BitmapDrawable; another drawable type would throw
        // ClassCastException here. The set bitmap, drawn as is when the view is as wide as it, is
        // the caller's and is not recycled; the recycled bitmap is no longer drawn.
        if (getBackground() != null && ((BitmapDrawable) getBackground()).getBitmap() != null
                && ((BitmapDrawable) getBackground()).getBitmap() != background) {
            ((BitmapDrawable) getBackground()).getBitmap().recycle();
        }
        setBackground((Drawable) null);
    }
}
