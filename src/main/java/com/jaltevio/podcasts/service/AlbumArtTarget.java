package com.jaltevio.podcasts.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.SingleEmitter;

/**
 * Receives the full-size bitmap from the request made in AlbumArtCache.fetchFullBitmap and
 * completes that request's Single by passing the bitmap to the emitter's onSuccess.
 */
class AlbumArtTarget extends SimpleTarget<Bitmap> {
    final AlbumArtCache owner;
    final SingleEmitter emitter;

    AlbumArtTarget(AlbumArtCache owner, SingleEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        this.emitter.onSuccess(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.emitter.onError(new Exception("Failed to load full-size album art"));
    }
}
