/*
 * What the presenter needs from its screen: a place to show loaded images, an Activity for
 * building intents, and a container for subscriptions.
 */
package com.solrodor.news.ui.gallery.list;

import android.app.Activity;

import com.solrodor.library.data.data.ImageContentType;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayDeque;

interface PhotoGalleryView {

    void showImages(ArrayDeque<ImageContentType> images);

    Activity getActivity();

    CompositeDisposable getDisposables();

}
