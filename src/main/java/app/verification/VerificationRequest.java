/*
 * Resolves a verification code to a Uri. A base URL from urlSource is joined with the code and
 * fetched with OkHttp, and the url field of the JSON reply is parsed into a Uri.
 */
package app.verification;

import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;

import timber.log.Timber;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationRequest {

    private final OkHttpClient client;
    /**
     * Must be set through setUrlSource before verify is called, since verify reads it directly.
     */
    private Single<String> urlSource;

    public VerificationRequest(OkHttpClient client) {
        this.client = client;
    }

    private Request buildRequest(String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }

    private String extractUrl(String s) {
        try {
            return new JSONObject(s).get("url").toString();
        } catch (JSONException e) {
            Timber.d(e, "VerificationRequest: jsonException");
            return "";
        }
    }

    /**
     * The code is appended to the base URL with no separator; for example, base B and code 123
     * give B123. Apart from the log line, nothing runs until subscription. Network or IO failures
     * arrive as onError, while a body without a readable url field falls back to an empty string.
     */
    public Observable<Uri> verify(String s) {
        Timber.d("Executing verification request %s", s);
        return urlSource
                .map(b -> b + s)
                .map(this::buildRequest)
                .flatMapObservable(request -> executeRequest(request))
                .map(this::readBody)
                .map(this::extractUrl)
                .map(Uri::parse);
    }

    /**
     * execute is a blocking call, and this class sets no scheduler, so the call runs on whichever
     * thread subscribes.
     */
    private Observable<Response> executeRequest(Request request) {
        return Observable.fromCallable(() -> client.newCall(request).execute());
    }

    private String readBody(Response response) throws IOException {
        return response.body().string();
    }

    public void setUrlSource(Single<String> urlSource) {
        this.urlSource = urlSource;
    }
}
