/*
 * Fetches an image by URL and hands it to a BitmapCallback. One shared instance builds a GET
 * request, queues it on a lazily made HTTP client and decodes the body with BitmapFactory. A
 * missing client, a bad URL, a network failure, an HTTP error status or undecodable bytes are
 * reported through onBrandLogoError rather than thrown. A null url or callback returns with no
 * call at all, and the network callbacks come on the client's thread.
 */
package tv.melsadex.sdk.adContent.display.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import net.jalvovia.ClientFactory;
import net.jalvovia.HttpCall;
import net.jalvovia.HttpCallback;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

/**
 * Downloads an image (a brand logo, a display creative) through the SDK's HTTP client and decodes
 * it. The callback runs on the client's thread, not on the main thread.
 */
public class BitmapLoader {

    /**
     * Receives the decoded bitmap, or the failure.
     */
    public interface BitmapCallback {
        void setBrandLogo(Bitmap bitmap);

        void onBrandLogoError(Exception e);
    }

    /**
     * Created by the first getInstance call and then shared by every caller.
     */
    private static BitmapLoader instance;

    private final ClientFactory factory = new ClientFactory();
    /**
     * Made on the first load and reused for later requests. If the factory returns none, it stays
     * null and the next load tries again.
     */
    private HttpClient client;

    private BitmapLoader() {
    }

    public static BitmapLoader getInstance() {
        if (instance == null) {
            instance = new BitmapLoader();
        }
        return instance;
    }

    public void load(String url, final BitmapCallback callback) {
        // With a null url or callback there is no request and no callback.
        if (url == null || callback == null) {
            return;
        }
        HttpRequest.RequestBuilder builder = factory.newRequestBuilder();
        if (client == null) {
            client = factory.newClient();
        }
        if (builder == null || client == null) {
            callback.onBrandLogoError(new IllegalStateException("No HTTP client"));
            return;
        }
        HttpRequest request;
        try {
            request = builder.url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onBrandLogoError(e);
            return;
        }
        client.newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, Exception e) {
                callback.onBrandLogoError(e);
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closes the unread body before reporting the status.
                    response.body().close();
                    callback.onBrandLogoError(new IOException("HTTP " + response.code() + " for " + url));
                    return;
                }
                byte[] bytes = response.body().readBytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray returns null for bytes that aren't an image, an empty body
                // included.
                if (bitmap == null) {
                    callback.onBrandLogoError(new IOException("Not an image: " + url));
                } else {
                    callback.setBrandLogo(bitmap);
                }
            }
        });
    }
}
