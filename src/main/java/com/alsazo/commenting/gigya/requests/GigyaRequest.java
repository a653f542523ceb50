/*
 * Base of each request class: it turns the callback-based GSAPI call into an RxJava Observable and
 * converts between article ids and stream ids using a shared prefix. Subclasses build a GSObject
 * of parameters, call sendRequest and map the GSResponse into an AccountResult.
 */
package com.alsazo.commenting.gigya.requests;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.ServiceLocator;

import io.reactivex.Observable;

import timber.log.Timber;

abstract class GigyaRequest {

    private final GSAPI gsapi;

    protected GigyaRequest(GSAPI gsapi) {
        this.gsapi = gsapi;
    }

    Observable<GSResponse> sendRequest(String method, GSObject params) {
        return sendRequest(gsapi, method, params);
    }

    private static Observable<GSResponse> sendRequest(GSAPI gsapi, final String method, final GSObject params) {
        // Observable.create defers the call until subscription, and each subscription sends a
        // fresh request. The listener never calls onError; whatever GSResponse arrives is emitted
        // and the stream completes, so the mappers downstream decide success or failure.
        return Observable.create(emitter -> {
            GSResponseListener listener = (apiMethod, response, context) -> {
                Timber.d("gigyaResponse[%s]: %s", method, response);
                emitter.onNext(response);
                emitter.onComplete();
            };
            Timber.d("gigyaRequest[%s]: %s", method, params);
            gsapi.sendRequest(method, params, listener, null);
        });
    }

    public static String encodeArticleIdToStreamId(String articleId) {
        return ServiceLocator.getStreamIdPrefix() + articleId;
    }

    public static String decodeStreamIdToArticleId(String streamId) {
        // replaceAll treats the prefix as a regular expression and removes every match, not only a
        // leading one; for a prefix P, the stream id P followed by 42 gives 42.
        return streamId.replaceAll(ServiceLocator.getStreamIdPrefix(), "");
    }
}
