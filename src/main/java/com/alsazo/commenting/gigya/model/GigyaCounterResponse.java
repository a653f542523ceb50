/*
 * Holds counter entries in a String-keyed map behind the CounterResponse interface. Equality,
 * hashing and the string form all delegate to that map.
 */
package com.alsazo.commenting.gigya.model;

import com.alsazo.commenting.model.CounterInfo;
import com.alsazo.commenting.model.CounterResponse;

import java.util.Map;

public class GigyaCounterResponse implements CounterResponse {
    /**
     * The map is stored exactly as passed in and may be null.
     */
    private final Map<String, CounterInfo> mappedCounter;

    public GigyaCounterResponse(Map<String, CounterInfo> mappedCounter) {
        this.mappedCounter = mappedCounter;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || GigyaCounterResponse.class != obj.getClass()) {
            return false;
        }

        GigyaCounterResponse gigyaCommentResponse = (GigyaCounterResponse) obj;

        // Two responses are equal when both maps are equal, or when both are null.
        return mappedCounter != null ? mappedCounter.equals(gigyaCommentResponse.mappedCounter) :
                gigyaCommentResponse.mappedCounter == null;

    }

    @Override
    public Map<String, CounterInfo> getMappedCounter() {
        return mappedCounter;
    }

    @Override
    public int hashCode() {
        // A null map hashes to 0, which keeps hashCode consistent with the null case in equals.
        return mappedCounter != null ? mappedCounter.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GigyaCounterResponse{" +
                "mappedCounter=" + mappedCounter +
                '}';
    }
}
