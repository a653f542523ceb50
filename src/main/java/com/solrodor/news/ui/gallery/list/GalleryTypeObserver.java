/*
 * Handles the result of the gallery database load: it stores the gallery on the presenter and
 * shows its images, or logs the error and shows nothing.
 */
package com.solrodor.news.ui.gallery.list;

import app.util.CollectionUtils;

import com.solrodor.library.data.data.PhotoGalleryContentType;

import io.reactivex.observers.DisposableSingleObserver;

import timber.log.Timber;

class GalleryTypeObserver extends DisposableSingleObserver<PhotoGalleryContentType> {

    final PhotoGalleryPresenter presenter;


    GalleryTypeObserver(PhotoGalleryPresenter presenter) {
        super();
        this.presenter = presenter;
    }


    @Override public void onSuccess(PhotoGalleryContentType galleryContentType) {
        // Until this is set, createPhotoIntent returns null and image taps do nothing.
        presenter.galleryContentType = galleryContentType;
        presenter.view.showImages(CollectionUtils.toDeque(presenter.galleryContentType.getImages()));
    }


    @Override public void onError(Throwable e) {
        Timber.e(e, "Could not load gallery content type from DB!");
    }

}
