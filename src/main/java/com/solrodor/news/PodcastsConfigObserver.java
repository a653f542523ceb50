package com.solrodor.news;

import app.podcasts.PodcastsConfig;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import k.a.b_2;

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
        b_2.a("PodcastsConfig obtained successfully.");
    }

    @Override
    public void onError(Throwable e) {
        b_2.b(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        b_2.a("Prepare podcasts config...");
    }
}
