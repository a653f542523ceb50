/*
 * Loads a photo gallery for the list screen and builds intents for its detail screen. start reads
 * the content and topic name from the launch intent, subscribes to a database lookup whose
 * observer stores the gallery and shows it, then logs an analytics event. The subscription goes
 * into the view's disposables. createPhotoIntent works only after the load has succeeded.
 */
package com.solrodor.news.ui.gallery.list;

import android.content.Intent;

import app.util.SchedulerProvider;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.PhotoGalleryContentTypeHelper;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.library.data.data.PhotoGalleryContentType;
import com.solrodor.news.analytics.SessionComponent;
import com.solrodor.news.ui.gallery.detail.PhotoDetailActivity;

import io.reactivex.Single;
import io.reactivex.SingleTransformer;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;

import timber.log.Timber;

class PhotoGalleryPresenter {

    public static final String PHOTO_GALLERY_KEY = "PHOTO_GALLERY";

    PhotoGalleryView view;
    private ObjectGraph objectGraph;

    /**
     * Set by GalleryTypeObserver on success and null until then.
     */
    PhotoGalleryContentType galleryContentType;
    private Content content;
    private String topicName;

    /*
        Init
     */

    PhotoGalleryPresenter(PhotoGalleryView view) {
        this.view = view;
        objectGraph = new ObjectGraph();
    }


    private void subscribe() {
        // The returned disposable is added to the view's CompositeDisposable, so the view controls
        // how long the load lives.
        view.getDisposables().add(
                loadContentType(content)
                        .compose(getSchedulers())
                        .subscribeWith(createObserver()));
    }


    private void trackPage() {
        SessionComponent sessionComponent = objectGraph.get(SessionComponent.class);
        // Runs right after subscribing, without waiting for the load, and relies on readExtras
        // having set content.
        sessionComponent.getAnalyticsHelper().galleryOpen(topicName, content.getOrderInParent());
    }


    /*
        Loading Data
     */

    private void readExtras(Intent args) {
        // If this extra is missing, content stays null and trackPage throws a
        // NullPointerException.
        content = args.getParcelableExtra(PHOTO_GALLERY_KEY);
        topicName = args.getStringExtra("topic_name");
    }


    void start(Intent intent) {
        readExtras(intent);
        subscribe();
        trackPage();
    }


    private Single<PhotoGalleryContentType> loadContentType(final Content content) {
        // fromCallable defers the helper lookup and query until subscription, so they run on
        // whatever scheduler getSchedulers sets.
        return Single.fromCallable(() -> objectGraph.get(PhotoGalleryContentTypeHelper.class)
                .getPhotoGalleryWith(content.getTableId()));
    }


    private DisposableSingleObserver<PhotoGalleryContentType> createObserver() {
        return new GalleryTypeObserver(this);
    }


    Intent createPhotoIntent(int position) {
        if ( galleryContentType == null ) {
            Timber.e("Gallery not loaded yet.");
            return null;
        } else {
            // Copied into an ArrayList because putParcelableArrayListExtra takes that type;
            // position is passed separately to select the photo in this list.
            ArrayList<ImageContentType> photos = new ArrayList<>(galleryContentType.getImages());
            Intent photoDetailIntent = new Intent(view.getActivity(), PhotoDetailActivity.class);
            photoDetailIntent.putExtra("position", position);
            photoDetailIntent.putParcelableArrayListExtra("photos", photos);
            return photoDetailIntent;
        }
    }


    /*
        Helpers
     */

    private <T> SingleTransformer<T, T> getSchedulers() {
        return objectGraph.get(SchedulerProvider.class).singleTransformer();
    }

}
