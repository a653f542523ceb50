package com.alsazo.account;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

/**
 * Pluggable image loading. DEFAULT does nothing, so avatars stay blank until a real loader is
 * supplied.
 */
public interface ImageLoader {

    /**
     * The default Image loader.
     */
    ImageLoader DEFAULT = new NoImageLoader();

    /**
     * Loads a given image into an ImageView.
     *
     * @param url         the image url.
     * @param placeholder the placeholder in case of the image isn't available.
     * @param imageView   the ImageView that will hold the loaded image.
     */
    void loadImage(String url, @DrawableRes int placeholder, ImageView imageView);

    /**
     * Loads a given Thumbnail into an ImageView.
     *
     * @param url         the image url.
     * @param placeholder the placeholder in case of the image isn't available.
     * @param imageView   the ImageView that will hold the loaded image.
     */
    void loadThumbnail(String url, @DrawableRes int placeholder, ImageView imageView);
}
