/*
 * Supplies GlideRequest builders from Glide's RequestManager, so load and as-calls return the
 * app's typed builder. The library's asDrawable, asBitmap and load methods route through as, which
 * this class overrides, so each cast on their results holds. Option objects handed to the manager
 * are first turned into GlideRequestOptions.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide,
                         @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode,
                         @NonNull Context context) {
        // The library uses the lifecycle to start, pause and clear this manager's requests along
        // with its owner.
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Built directly, so every request from this manager is a GlideRequest; glide and context
        // are passed through unchanged.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // The library's asBitmap calls as with Bitmap and then applies bitmap decoding options;
        // GlideRequest.apply returns the same builder, so the cast holds.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String model) {
        // A null model is allowed.
        return (GlideRequest<Drawable>)super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Integer model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    // Options that are not GlideRequestOptions yet are wrapped into one first.
    @SuppressWarnings("unused")
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            // The options are already the right class, so they are handed on as they are.
            super.setRequestOptions(options);
        } else {
            // A fresh GlideRequestOptions receives every field the given options set, so a plain
            // centerCrop options object becomes an equal GlideRequestOptions, and the original is
            // not changed.
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }
}
