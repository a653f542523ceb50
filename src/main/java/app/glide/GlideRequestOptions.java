package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.j_2;
import com.bumptech.glide.load.c.a.k_2;
import com.bumptech.glide.load.engine.q;
import com.bumptech.glide.load.m_2;

/**
 * Subclass of the library options that narrows every chained call's return type to
 * GlideRequestOptions, so chains keep this type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.f.e_2 implements Cloneable {

    public final GlideRequestOptions centerCropOption() {
        // Each cast relies on the superclass returning this same instance or a clone of it.
        return (GlideRequestOptions) super.c();
    }

    public final GlideRequestOptions D() {
        // The superclass result is ignored and this is returned, so the chain goes on with this
        // object.
        super.D();

        return this;
    }

    public final GlideRequestOptions E() {
        return (GlideRequestOptions) super.E();
    }

    public final GlideRequestOptions F() {
        return (GlideRequestOptions) super.F();
    }

    public final GlideRequestOptions G() {
        return (GlideRequestOptions) super.G();
    }

    public final GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    public final GlideRequestOptions centerInsideOption() {
        return (GlideRequestOptions) super.b();
    }

    public final GlideRequestOptions clone() {
        // Clone keeps the subclass, so copies still work with the typed chain methods.
        return (GlideRequestOptions) super.clone();
    }

    public final GlideRequestOptions a(float f) {
        return (GlideRequestOptions) super.a(f);
    }

    public final GlideRequestOptions a(q downsampleStrategy) {
        return (GlideRequestOptions) super.a(downsampleStrategy);
    }

    public final GlideRequestOptions a(j_2 priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions a(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    public final GlideRequestOptions a(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    public final GlideRequestOptions a(boolean useAnimationPool) {
        return (GlideRequestOptions) super.a(useAnimationPool);
    }

    /**
     * Fixed target size in pixels, passed on unchanged.
     */
    public final GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions a(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.a(key);
    }

    public final <T> GlideRequestOptions a(com.bumptech.glide.load.i_2<T> option,
                                           T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions a(Class<?> clazz) {
        return (GlideRequestOptions) super.a(clazz);
    }

    public final GlideRequestOptions a(k_2 strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final GlideRequestOptions a(m_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * Merges the other options into this one and keeps the subclass type.
     */
    public final GlideRequestOptions a(com.bumptech.glide.f.e_2 other){
        return (GlideRequestOptions) super.a(other);
    }

    public final GlideRequestOptions a() {
        return (GlideRequestOptions) super.a();
    }
}
