package app.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.l_2;
import com.bumptech.glide.load.m_2;
import com.bumptech.glide.o;
import com.bumptech.glide.p;

/**
 * Typed request whose option helpers keep the stored options as GlideRequestOptions.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends l_2<TranscodeType> implements Cloneable {

    GlideRequest(@NonNull com.bumptech.glide.e_2 glide,
                 @NonNull o requestManager,
                 @NonNull Class<TranscodeType> transcodeClass,
                 @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // Options already of the typed class are reused; otherwise the current ones in h are
        // copied into a new GlideRequestOptions first so earlier settings are kept.
        if (this.a() instanceof GlideRequestOptions){
            this.h = ((GlideRequestOptions)this.a()).a(drawable);
        }
        else{
            // Skipping the copy from h would drop every option set before this call.
            this.h = new GlideRequestOptions().a(this.h).a(drawable);
        }

        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        if (this.a() instanceof GlideRequestOptions){
            this.h = ((GlideRequestOptions)this.a()).centerCropOption();
        }
        else{
            this.h = new GlideRequestOptions().a(this.h).centerCropOption();
        }

        return this;
    }

    @SuppressLint("CheckResult")
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // Cast is sound because cloning keeps the runtime class.
        return (GlideRequest<TranscodeType>)super.clone();
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        if (this.a() instanceof GlideRequestOptions){
            this.h = ((GlideRequestOptions)this.a()).centerInsideOption();
        }
        else{
            this.h = new GlideRequestOptions().a(this.h).centerInsideOption();
        }

        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> placeholderRes(int resourceId) {
        if (this.a() instanceof GlideRequestOptions){
            this.h = ((GlideRequestOptions)this.a()).a(resourceId);
        }
        else{
            this.h = new GlideRequestOptions().a(this.h).a(resourceId);
        }

        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        if (this.a() instanceof GlideRequestOptions){
            this.h = ((GlideRequestOptions)this.a()).a(width, height);
        }
        else{
            this.h = new GlideRequestOptions().a(this.h).a(width, height);
        }

        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull m_2<Bitmap> transformation) {
        if (this.a() instanceof GlideRequestOptions){
            this.h = ((GlideRequestOptions)this.a()).a(transformation);
        }
        else{
            this.h = new GlideRequestOptions().a(this.h).a(transformation);
        }

        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a(@NonNull com.bumptech.glide.f.e_2 other) {
        super.a(other);
        return this;
    }

    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> transitionOptions(@NonNull p<?, ? super TranscodeType> options) {
        // Named method so it cannot be mixed up with the a(...) overloads for models.
        super.a(options);
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Object url) {
        super.a(url);
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Drawable drawable) {
        // Unlike the others, this returns the superclass result cast rather than this.
        return (GlideRequest<TranscodeType>) super.a(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable String url) {
        super.a(url);
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Uri uri) {
        super.a(uri);
        return this;
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> a(@Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.a(resourceId);
    }
}
