/*
 * Answers the availability check by passing the context given at construction to
 * AvailabilityUtil.isAvailable on each call.
 */
package app.glide;

import android.content.Context;

import app.search.glide.util.AvailabilityUtil;

public class ContextAvailabilityCheck implements AvailabilityCheck {

    private Context context;

    public ContextAvailabilityCheck(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return AvailabilityUtil.isAvailable(this.context);
    }
}
