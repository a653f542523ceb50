/* Stand-in for the Google Mobile Ads SDK's PublisherAdRequest (see AdUnits): the targeting the app sets. */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PublisherAdRequest {
    private final Map<String, String> customTargeting;
    private final Bundle networkExtras;

    private PublisherAdRequest(Builder builder) {
        this.customTargeting = Collections.unmodifiableMap(builder.customTargeting);
        this.networkExtras = builder.networkExtras;
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<>();
        private Bundle networkExtras;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        /**
         * adapterClass is ignored in this stub: a later call replaces the one bundle, unlike the
         * SDK, which keeps extras per adapter class.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras = extras;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
