package app.glide;

import android.app.Activity;
import android.content.Context;

/**
 * Static entry points that return this app's GlideRequests typed manager.
 */
public final class GlideApp {

    static public GlideRequests with(Context context) {
        // The cast only succeeds if the library was set up to build GlideRequests; otherwise it
        // throws ClassCastException.
        return (GlideRequests) com.bumptech.glide.e_2.b(context);
    }

    static public GlideRequests with(Activity activity) {
        return (GlideRequests) com.bumptech.glide.e_2.a(activity);
    }

    static public GlideRequests with(androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.e_2.a(fragment);
    }
}
