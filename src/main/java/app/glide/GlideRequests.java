package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.o;

/**
 * Request manager that builds GlideRequest instances so callers get typed requests.
 */
@SuppressWarnings("unused")
public class GlideRequests extends o {
    public GlideRequests(@NonNull com.bumptech.glide.e_2 glide,
                         @NonNull com.bumptech.glide.c.i_2 lifecycle,
                         @NonNull com.bumptech.glide.c.o treeNode,
                         @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable model) {
        return (GlideRequest<Drawable>) super.d(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> b() {
        return (GlideRequest<Drawable>) super.b();
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Built directly, so every request from this manager is a GlideRequest; d and e are passed
        // through unchanged.
        return new GlideRequest<>(this.d, this, resourceClass, this.e);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Bitmap> a() {
        return (GlideRequest<Bitmap>) super.a();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(@Nullable String model) {
        // Named load helpers avoid overload ambiguity, and a null model is allowed.
        return (GlideRequest<Drawable>)super.a(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadUri(@Nullable Uri model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadResourceId(@Nullable Integer model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    // Options that are not GlideRequestOptions yet are wrapped into one first.
    @SuppressWarnings("unused")
    @Override
    protected void a(@NonNull com.bumptech.glide.f.e_2 options) {
        // Ensures the stored options are always GlideRequestOptions, so GlideRequest casts them
        // without the wrap branch.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().a(options));
        }
    }
}
