/*
 * Requests a video ad from the ad server and reports the outcome to one AdRequestListener.
 * requestAd starts a timeout timer, waits if needed for the opt-out parameters, then sendRequest
 * enqueues an asynchronous HTTP call; onResponse parses the JSON body, builds an ad through
 * AdContentDataFactory and asks it to load. The ad reports back through onLoadStarted, onAdLoaded
 * and onError, and those paths post their listener notifications to a Handler on the context's
 * main looper. The timeoutTimer field is the shared gate: once it is null or reports finished,
 * late responses and ad callbacks are dropped.
 */
package adserver.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.xml.platform.PlatformInfo;
import adserver.ad.AdContentDataFactory;
import adserver.ad.AdContentListener;
import adserver.ad.AdContentType;
import adserver.log.Logger;
import adserver.optout.ParameterManager;
import app.ad.display.xml.DisplayConfig;
import net.jalvovia.ClientFactory;
import net.jalvovia.HttpCall;
import net.jalvovia.HttpCallback;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import tv.melsadex.adserver.parser.json.JsonAdData;
import tv.melsadex.adserver.parser.json.JsonAdResponse;
import tv.melsadex.utils.DeviceInfo;
import tv.melsadex.utils.FinishAwareCountDownTimer;
import tv.melsadex.utils.MelsadexError;

/**
 * Video Player implement a simple way to request an Ad Server for a video ad.<br/>
 * Usage:
 * <ul>
 * <li>Instantiate a VideoPlayer with an Activity context, and a {@code AdRequestListener} implementation object</li>
 * <li>Request an ad by calling {@link #requestAd(AdRequestListener)}</li>
 * <li>Optionally, use cancel to abort the call or release to clear the listeners</li>
 * </ul>
 */

public class VideoPlayer implements AdContentListener, ParameterManager.Callback, HttpCallback {
    // region Members
    /**
     * The instance maybe used to cancel the connection
     */
    HttpClient httpClient;
    /**
     * The call currently done on the httpClient
     */
    HttpCall httpCall;
    // the listener that will receive the call results
    /*package*/ AdRequestListener listener;
    // region Internal
    /**
     * The timer used for the request timeout
     */
    FinishAwareCountDownTimer timeoutTimer;
    // the tag to call the ad server
    private String tag;
    // the type of the call in the ad server (vpaid, vast...)
    private String tagType;
    // the base url of the ad server
    private String baseUrl = "https://r.adserver.example";
    // The timeout in ms
    private int timeoutMillis = 7 * 1000;
    // Other parameters provider
    private ParamsProvider paramsProvider;
    // Provides the additional parameters needed to send a request to the Ad Server
    private ParameterManager optOut;
    // A request is waiting for the additional parameters
    private boolean pendingRequest;
    // Notify the container when the component is ready or fail
    private Handler handler;
    // The client asked to cancel this call
    private boolean cancelled;
    // Receives the tracking urls
    private ContainerEventListener urlListener;
    // The ad being loaded
    /*package*/ AdContentType ad;
    // The context of the container
    private Context context;
    // A flag to tell the VAST is loading
    /*package*/ boolean vastParsing;
    // factory used to create a {@link HttpClient}
    private ClientFactory httpFactory;
    // endregion
    static String TAG = "AdServerClient";

    /**
     * Constructor. Instantiate a VideoPlayer with a Window context
     *
     * @param uiContext        The Activity window
     * @param listener         A listener to handle container events
     * @param timeoutMs        The timeout in ms to abort the call
     * @param platformName     The name of the platform
     * @param platformVersion  The version of the platform
     * @param containerVersion The version of the container
     */
    public VideoPlayer(Context uiContext, ContainerEventListener listener, int timeoutMs, String platformName, String platformVersion, String containerVersion) {
        // These are static fields, so every VideoPlayer in the process shares them and the last
        // constructed instance wins.
        PlatformInfo.name = platformName;
        PlatformInfo.version = platformVersion;
        DisplayConfig.containerVersion = containerVersion;
        context = uiContext;
        urlListener = listener;
        // The result is discarded here; sendRequest calls it again to fill the User-Agent header.
        DeviceInfo.getUserAgent(context);
        // Listener notifications posted through this handler run on the context's main looper.
        handler = new Handler(uiContext.getMainLooper());
        optOut = new ParameterManager(uiContext, this);
        // Fetching starts immediately; completion comes back through onParamsReady, which replays
        // a requestAd that arrived before the parameters.
        optOut.fetchParams();
        pendingRequest = false;
        vastParsing = false;
        timeoutMillis = timeoutMs;
        httpFactory = new ClientFactory();
    }

    // endregion
    // region Internal Methods
    private String buildRichUrl() {
        // Example: with tag abc the result is the base URL followed by
        // /rich/abc?responseSerialization=v2.
        return this.baseUrl + "/rich/" + this.tag + "?responseSerialization=v2";
    }

    /**
     * Lazy loading of the of the http client
     */
    private void ensureHttpCall() {
        // The client is reused across requests; the cancel task nulls it, so the next send creates
        // a new one with the current timeout.
        if (httpClient != null) {
            return;
        }
        httpClient = httpFactory.newClient();
        if (httpClient == null) {
            // This propagates out of sendRequest to its caller instead of reaching the listener.
            throw new NullPointerException("Unable to instantiate a " + HttpClient.class.getSimpleName());
        }
        httpClient.setTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /*package*/ JsonAdResponse parseResponse(byte[] responseContent ) {
        Gson gson = new Gson();

        try {
            // The body is decoded as UTF-8 before Gson sees it; any failure, including malformed
            // JSON, becomes null, which handleBody reports as a bad response.
            return gson.fromJson(new String(responseContent, "UTF-8"), JsonAdResponse.class);
        } catch (Exception e) {
            Logger.error(TAG, "Unable to parse the json", e);
            return null;
        }
    }

    // endregion
    // region AdContentListener interface
    @Override
    public void onAdLoaded() {
        // A load that completes after the timeout fired, or with no timer started, is ignored, so
        // a late ad does not follow a timeout error.
        if (timeoutTimer == null || timeoutTimer.isFinished()) {
            return;
        }
        vastParsing = false;
        timeoutTimer.cancel();
        // The timer is cancelled first so it cannot fire as well; SettingsNotifier then checks
        // readiness on the main looper.
        handler.post(new SettingsNotifier(this));
    }

    @Override
    public void onTrackingUrl(String url) {
        // Forwards to the listener given at construction, which must be non-null.
        urlListener.onUrl(url);
    }

    // endregion
    // region Public interface
    /**
     * The slot that you want to call on the adserver.
     */
    public void setTag(String tag, String tagType){
        // Both values must be non-null before requestAd, which otherwise returns without doing
        // anything.
        this.tagType = tagType;
        this.tag = tag;
    }

    /**
     * The ad server to call, in place of the default one (a stand-in, a test server).
     */
    public void setBaseUrl(String baseUrl){
        this.baseUrl = baseUrl;
    }

    public void setParamsProvider(ParamsProvider paramsProvider){
        this.paramsProvider = paramsProvider;
    }

    /**
     * Request an ad notifying a {@link AdRequestListener}.<br/>
     * It notifies the error event if the device is not connected to a network.
     *
     * @param listener A listener to handle call results
     */
    public void requestAd(AdRequestListener listener) {
        // Reset before the tag check, so even an ignored call clears an earlier cancel().
        cancelled = false;
        if (tag == null || tagType == null) {
            // ignore the call, the tag must be set before
            return;
        }
        this.listener = listener;
        // A timer that is still set is reused rather than restarted, so the replay from
        // onParamsReady keeps the original deadline.
        if (timeoutTimer == null) {
            timeoutTimer = new TimeoutTask(this, timeoutMillis);
            timeoutTimer.start();
        }
        // Check the additional parameters and network connection
        if (!optOut.isReady()) {
            Logger.info(TAG, "Waiting for additionals parameters to succed");
            // onParamsReady calls requestAd again with the stored listener once the parameters
            // arrive.
            pendingRequest = true;
            return;
        }
        // Without an advertising id the error is delivered directly on the caller's thread, not
        // posted to the handler.
        if (!optOut.hasAdvertisingId()) {
            MelsadexError error = MelsadexError.InternalError;
            error.setAdditionalError("All ressources not available");
            if (this.listener != null) {
                this.listener.onError(error);
            }
            timeoutTimer.cancel();
            return;
        }
        pendingRequest = false;
        // sendRequest returns false only when no connected network exists; that error is also
        // delivered directly and the timer stopped.
        if (!sendRequest(this)) {
            Logger.reportError(TAG, "Server not reachable");
            if (this.listener != null) {
                this.listener.onError(MelsadexError.ConnectionError);
            }
            timeoutTimer.cancel();
        }
    }

    // endregion
    // region HttpCallback interface
    @Override
    public void onFailure(HttpCall call, Exception e) {
        // A failure caused by cancel() is only logged, so cancelling never produces a listener
        // error from this path.
        if (cancelled) {
            Logger.info(TAG, "Request cancelled");
        } else {
            // The ad server probably didn't respond
            Logger.error(TAG, "Ad server fail to respond", e);
            handler.post(new ExceptionNotifier(this, e));
        }
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) throws IOException {
        // A response arriving after the timeout, or with no timer, is discarded, but its body is
        // still closed.
        if (timeoutTimer == null || timeoutTimer.isFinished()) {
            response.body().close();
            return;
        }
        if (!response.isSuccessful()) {
            Logger.reportError(TAG, "The server return an invalid response");
            // ResponseNotifier reads only isSuccessful from the response, so closing the body
            // right after posting does not affect it.
            handler.post(new ResponseNotifier(this, response));
            response.body().close();
        } else {
            // The whole body is read into memory here, on the callback's thread, before parsing.
            handleBody(response.body().readBytes() );
        }
    }

    @Override
    public void onError(MelsadexError error) {
        // Same gate as onAdLoaded: errors from the ad or from handleBody after the timeout, or
        // with no timer, are dropped.
        if (timeoutTimer == null || timeoutTimer.isFinished()) {
            return;
        }
        vastParsing = false;
        timeoutTimer.cancel();
        handler.post(new ErrorNotifier(this, error));
    }

    // endregion
    // region Internal
    /**
     * Create the multipartForm and send the request asynchronously. The timeout timer has to be
     * initialized.
     *
     * @param callback Implements the {@link HttpCallback} interface to handle the server response or failure
     * @return true if the request was sent, false if there is no network connection
     */
    /*package*/ boolean sendRequest(HttpCallback callback) {
        // A missing active network, or one that is not connected, makes the method return false
        // before any HTTP object is created.
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        connected = activeNetwork != null && activeNetwork.isConnected();
        if (!connected) {
            Logger.reportError(TAG, "No network connection");
            return false;
        }
        HttpRequest.RequestBuilder builder = httpFactory.newRequestBuilder();
        // A missing builder is reported through the callback's onFailure, and true is returned so
        // requestAd does not also report a connection error.
        if (builder == null) {
            callback.onFailure(null, new NullPointerException("Unable to instantiate a " + HttpRequest.RequestBuilder.class.getSimpleName()));
            return true;
        }
        // A null static value counts as false, so the cookie reads optout=false until the
        // parameters say otherwise.
        boolean limitAdTracking = ParameterManager.limitAdTracking == null ? false : ParameterManager.limitAdTracking;
        builder.url(buildRichUrl());
        // The parameter map is sent as request headers, not as a form body.
        builder.headers(buildParams());
        builder.header("User-Agent", DeviceInfo.getUserAgent(context));
        builder.header("Cookie", "optout=" + limitAdTracking);
        HttpRequest request = builder.build();
        ensureHttpCall();
        // Kept so cancel() can abort this call.
        httpCall = httpClient.newCall(request);
        httpCall.enqueue(callback);
        return true;
    }

    @Override
    public void onLoadStarted() {
        // Once set, a timeout is reported as a parse timeout rather than a plain timeout.
        vastParsing = true;
    }

    /**
     * Handle bytes emitted by the response body
     *
     * @param body The body data
     */
    public void handleBody(byte[] body) {
        MelsadexError error = null;
        JsonAdResponse adResponse = parseResponse(body);
        // Unparseable JSON gives the bad-response error, while valid JSON without an ad gives
        // not-filled; both go through onError and so honour the timeout gate.
        if(adResponse == null || !adResponse.hasAd()){
            error = adResponse== null ? MelsadexError.AdServerBadResponse : MelsadexError.NotFilled;
            Logger.reportError(TAG, (adResponse== null ? "Ad Server bad response" : "Not filled"));
            onError(error);
            return;
        }

        Logger.debug(TAG, "adResponse parsed : " + adResponse.toString());
        // Only the first ad in the response is used, and this object is passed as the listener for
        // its load events.
        this.ad = AdContentDataFactory.createContentData(this.tag, (JsonAdData) adResponse.getAds().get(0), this);
        if (this.ad != null) {
            // The outcome comes back through onLoadStarted, onAdLoaded, onError and onTrackingUrl.
            this.ad.loadAd(this.context);
        } else {
            Logger.reportError(TAG, "Not compatible ad type");
            onError(MelsadexError.AdServerBadResponse);
        }
    }

    /**
     * Called when the additional parameters are fetched: either runs the waiting request or notifies the error
     */

    @Override
    public void onParamsReady() {
        // On success a request runs only if one was deferred by requestAd; otherwise nothing
        // happens.
        if(optOut.isReady() && optOut.hasAdvertisingId()){
            if(pendingRequest){
                requestAd(this.listener);
            }
        }else{
            // On failure the listener is called directly, on whatever thread invoked this
            // callback, not through the handler.
            Logger.reportError(TAG, "All parameters ressources are not available");
            if(timeoutTimer!=null){
                timeoutTimer.cancel();
            }
            if(this.listener!=null){
                this.listener.onError(MelsadexError.InternalError);
            }
        }
    }

    /**
     * Get the parameters to create the multipart form that call the ad server
     *
     * @return The map of formData names (key) and its content (value)
     */
    /*package*/  Map<String, String> buildParams() {
        Map<String, String> formData = new HashMap<String, String>();
        if (this.paramsProvider != null) {
            // Provider entries go in first, so tag and tagType written next replace any entries
            // with the same keys.
            paramsProvider.fillParams(formData);
        }
        formData.put("tag", this.tag);
        formData.put("tagType", this.tagType);
        Logger.debug(TAG, "Call to createMultipartForm with url: " + buildRichUrl() + " & params: " + formData.toString());
        return formData;
    }

    // endregion
    // region Lifecycle

    /**
     * Cancel the ad server call
     */
    public void cancel() {
        Logger.debug(TAG, "Cancel AdServer call");
        // Set before the abort starts, so the onFailure it triggers stays silent.
        cancelled = true;
        if (httpCall != null) {
            // The abort and the clearing of httpClient run on a new thread, concurrently with the
            // rest of this method.
            new Thread(new CancelRequestTask(this)).start();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Clearing this stops onParamsReady from replaying a request cancelled while it waited for
        // parameters.
        pendingRequest = false;
        vastParsing = false;
    }

    /**
     * Clear listeners to enable the GC to release the hosting Activity context
     */
    public void release() {
        // Every notifier checks listener for null, so callbacks arriving after release are
        // dropped.
        listener = null;
        paramsProvider = null;
    }
    // endregion
}
