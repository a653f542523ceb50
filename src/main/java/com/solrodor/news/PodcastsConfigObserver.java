/*
 * Only logs each stage of preparing the podcasts config: a debug line on subscription, another on
 * success, and the throwable itself on failure.
 */
package com.solrodor.news;

import app.podcasts.PodcastsConfig;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * Observer that logs the outcome of preparing the podcasts config.
 */
class PodcastsConfigObserver implements SingleObserver<PodcastsConfig> {

    final MirrorApp app;

    PodcastsConfigObserver(final MirrorApp app) {
        this.app = app;
    }

    @Override
    public void onSuccess(PodcastsConfig podcastsConfig) {
        Timber.d("PodcastsConfig obtained successfully.");
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        Timber.d("Prepare podcasts config...");
    }
}
