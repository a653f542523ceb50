package com.jaltevio.podcasts.service;

import android.graphics.Bitmap;

import com.bumptech.glide.f.a.f_2;
import com.bumptech.glide.f.b.d_2;

import io.reactivex.SingleEmitter;

/**
 * Receives the full-size bitmap from the request made in AlbumArtCache.fetchFullBitmap and
 * completes that request's Single by passing the bitmap to the emitter's onSuccess.
 */
class AlbumArtTarget extends f_2<Bitmap> {
    final AlbumArtCache owner;
    final SingleEmitter emitter;

    AlbumArtTarget(AlbumArtCache owner, SingleEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void a(Bitmap resource, d_2<? super Bitmap> transition) {
        this.emitter.onSuccess(resource);
    }
}
