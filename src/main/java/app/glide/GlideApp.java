package app.glide;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Static entry points that return this app's GlideRequests typed manager.
 */
public final class GlideApp {

    static public GlideRequests with(Context context) {
        // The cast holds because GeneratedAppGlideModuleImpl gives the library a factory that builds
        // GlideRequests.
        return (GlideRequests) Glide.with(context);
    }

    static public GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    static public GlideRequests with(androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
