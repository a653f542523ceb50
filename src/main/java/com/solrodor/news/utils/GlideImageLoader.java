/*
 * Loads images from a URL into an ImageView with Glide, showing a drawable resource until the
 * image arrives; the thumbnail variant also centre-crops the image to fill the view.
 */
package com.solrodor.news.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.glide.GlideApp;
import app.glide.GlideRequest;

import com.alsazo.account.ImageLoader;

/**
 * Glide based image loader implementation.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(String url, int placeHolder, ImageView target) {
        // Glide scopes the request to the target view's context.
        GlideRequest<Drawable> request = GlideApp.with(target.getContext())
            .load(url);
        // Options are set before into(), which starts the load.
        request.placeholderRes(placeHolder);
        request.into(target);
    }

    @Override
    public void loadThumbnail(String url, int placeHolder, ImageView target) {
        GlideRequest<Drawable> request = GlideApp.with(target.getContext())
            .load(url);
        request.placeholderRes(placeHolder);
        request.centerCrop();
        request.into(target);
    }

}
