/*
 * Fetches comment counters for many articles in one comments.getStreamInfo call, encoding each
 * article id into a stream id and mapping the reply into a CounterResponse result.
 */
package com.alsazo.commenting.gigya.requests;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.alsazo.account.AccountResult;
import com.alsazo.commenting.responses.CounterResponseMapper;
import com.alsazo.commenting.model.CounterResponse;

import io.reactivex.Observable;

import java.util.Set;

public class GigyaRequestGetCounter extends GigyaRequest {

    private final CounterResponseMapper counterMapper;

    public GigyaRequestGetCounter(GSAPI gsapi, CounterResponseMapper responseMapper) {
        super(gsapi);
        this.counterMapper = responseMapper;
    }

    private GSObject createParams(Set<String> streamIds) {
        GSObject params = new GSObject();
        GSArray gsStreamIds = new GSArray();

        // Each element is an article id and gets the prefix here; the set {7, 9} becomes one array
        // holding two prefixed stream ids, and an empty set sends an empty array.
        for (String streamId : streamIds) {
            gsStreamIds.add(encodeArticleIdToStreamId(streamId));
        }

        params.put("categoryID", "News");
        params.put("streamIDs", gsStreamIds);
        return params;
    }

    public Observable<AccountResult<CounterResponse>> getCommentsCounterFor(Set<String> articleIds) {
        return sendRequest("comments.getStreamInfo", createParams(articleIds))
            .map(counterMapper);
    }

    /**
     * Forwards to the base method so code outside this package can turn stream ids back into
     * article ids through this public class.
     */
    public static String decodeStreamIdToArticleId(String streamId) {
        return GigyaRequest.decodeStreamIdToArticleId(streamId);
    }
}
