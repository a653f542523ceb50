/*
 * HTTP callback for the remote configuration download. A successful response body is read once as
 * a string and passed first to EventTracker and then to FeatureConfig, both set up from the stored
 * context. Transport failures are only logged, and non-success statuses are ignored; in both cases
 * no configuration update is made.
 */
package tv.melsadex.sdk.publisher;

import android.content.Context;

import java.io.IOException;

import app.config.FeatureConfig;
import net.jalvovia.HttpCall;
import net.jalvovia.HttpCallback;
import net.jalvovia.HttpResponse;
import adserver.log.EventTracker;
import adserver.log.Logger;

class RemoteConfigCallback implements HttpCallback
{
    final BaseAdPublisher owner;
    final Context context;

    RemoteConfigCallback(BaseAdPublisher owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onFailure(HttpCall call, Exception e)
    {
        Logger.warning(BaseAdPublisher.LOG_TAG, "Could not load remote config: " + e);
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response)
            throws IOException
    {
        // A non-success status closes the body without reading it and applies nothing.
        if (!response.isSuccessful())
        {
            response.body().close();
            return;
        }
        // The body is read once, and the same text is given to both consumers.
        String data = response.body().readString();

        EventTracker.init(this.context).configure(data);

        FeatureConfig.getInstance(this.context).updateConfig(data);
        response.body().close();
    }
}
