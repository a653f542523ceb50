/*
 * An ImageLoader that loads nothing: both methods only log an error through Timber and leave the
 * ImageView untouched, so neither the image nor the placeholder drawable is set.
 */
package com.alsazo.account;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import timber.log.Timber;

final class NoImageLoader implements ImageLoader {
    @Override
    public void loadImage(String url, @DrawableRes int placeholder, ImageView imageView) {
        Timber.e("No Image Loader provided. Go to README.md for instructions.");
    }

    @Override
    public void loadThumbnail(String url, @DrawableRes int placeholder, ImageView imageView) {
        Timber.e("No Image Loader provided. Go to README.md for instructions.");
    }
}
