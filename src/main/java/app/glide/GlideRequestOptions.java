package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Subclass of the library options that narrows every chained call's return type to
 * GlideRequestOptions, so chains keep this type.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    public final GlideRequestOptions centerCropOption() {
        // Each cast relies on the superclass returning this same instance or a clone of it.
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions D() {
        // The superclass result is ignored and this is returned, so the chain goes on with this
        // object.
        super.lock();

        return this;
    }

    public final GlideRequestOptions E() {
        return (GlideRequestOptions) super.autoClone();
    }

    public final GlideRequestOptions F() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions G() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    public final GlideRequestOptions centerInsideOption() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions clone() {
        // Clone keeps the subclass, so copies still work with the typed chain methods.
        return (GlideRequestOptions) super.clone();
    }

    public final GlideRequestOptions a(float f) {
        return (GlideRequestOptions) super.sizeMultiplier(f);
    }

    public final GlideRequestOptions a(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions a(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions a(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public final GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions a(boolean useAnimationPool) {
        return (GlideRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    /**
     * Fixed target size in pixels, passed on unchanged.
     */
    public final GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions a(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    public final <T> GlideRequestOptions a(Option<T> option,
                                           T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions a(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    public final GlideRequestOptions a(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions a(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Merges the other options into this one and keeps the subclass type.
     */
    public final GlideRequestOptions a(BaseRequestOptions<?> other){
        return (GlideRequestOptions) super.apply(other);
    }

    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.fitCenter();
    }
}
