package com.jaltevio.podcasts.service.provider;

import java.util.Iterator;

/**
 * The podcast providers (shows) the app offers, read afresh on each call.
 */
public interface PodcastsProviderSource {
    Iterator<?> providers();
}
