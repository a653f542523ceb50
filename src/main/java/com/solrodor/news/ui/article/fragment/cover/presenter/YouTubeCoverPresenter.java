/*
 * Binds a YouTube video cover by laying a thumbnail view over the cover image. On bind, a
 * thumbnail view cached for the content is reattached if there is one; otherwise any old overlay
 * is removed, the default image shown, and a new thumbnail view initialized with the developer
 * key. Initialization returns a loader that fetches the thumbnail for the video id kept in the
 * view's tag. Once it loads, the loader is released and the view is cached and shown if the
 * content still matches and the activity is alive. setContentCache must be called before bind.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.util.ContextUtils;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;
import com.solrodor.news.ui.article.fragment.cover.CoverContract;
import com.walesonline.R;

public class YouTubeCoverPresenter extends VideoCoverPresenter implements YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {
    private final ContentCache.CacheEntry cacheSpec = new YouTubeCacheSpec(this);
    private YouTubeThumbnailLoader thumbnailLoader;
    /**
     * Replaced on each bind; the thumbnail callbacks use it to find the activity and to show the
     * view.
     */
    private CoverContract coverView;
    private ContentCache contentCache;

    public YouTubeCoverPresenter(Context context) {
        super(context);
    }

    private void showThumbnail(CoverContract view, YouTubeThumbnailView thumbnailView) {
        Timber.d("bindThumbnailView");
        view.addCoverView(thumbnailView);
    }

    private void requestThumbnail() {
        Timber.d("requestAsync");
        // Each request makes a new view with a fixed id, which the cover's ConstraintSet needs in
        // order to constrain it.
        YouTubeThumbnailView thumbnailView = new YouTubeThumbnailView(context);
        thumbnailView.setId(R.id.youtube_thumbnail_view);
        thumbnailView.setAdjustViewBounds(true);

        // The tag carries the video id until initialization succeeds, then holds the loader so the
        // load callbacks can release it.
        thumbnailView.setTag(getImageSrc());
        String youtubeDevKey = context.getResources().getString(R.string.youtube_dev_key);
        thumbnailView.initialize(youtubeDevKey, this);
    }

    @Override
    protected void bindCoverImage(CoverContract view) {
        Timber.d("setup cover image");
        coverView = view;
        YouTubeThumbnailView thumbnailView = findThumbnailView(getContent());
        if (thumbnailView == null) {

            // Clears an overlay left from earlier content before the default image is shown.
            view.removeCoverView();
            view.loadDefaultImage(isCaptionEmpty());
            requestThumbnail();
        } else {
            // addCoverView moves a cached view out of its old parent first.
            showThumbnail(view, thumbnailView);
        }
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result) {
        // A failure is only logged; the default image stays.
        Timber.d("Failure: %s", result.name());
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader) {
        Timber.d("Youtube.onInitializationSuccess");
        this.thumbnailLoader = thumbnailLoader;
        YouTubeThumbnailLoader loader = thumbnailLoader;
        loader.setOnThumbnailLoadedListener(this);
        // Starts loading the thumbnail for the id stored in the tag, then replaces the tag with
        // the loader.
        loader.setVideo(thumbnailView.getTag().toString());
        thumbnailView.setTag(loader);
    }

    @Override
    public void onThumbnailError(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
        Timber.d("Thumbnail error: %s", errorReason.name());
        // After an error the loader is released and the view is neither cached nor shown, so the
        // default image stays.
        if (thumbnailView.getTag() instanceof YouTubeThumbnailLoader) {
            ((YouTubeThumbnailLoader) thumbnailView.getTag()).release();
        }
    }

    @Override

    public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoID) {
        Timber.d("onThumbnailLoaded");
        if (thumbnailView.getTag() instanceof YouTubeThumbnailLoader) {
            ((YouTubeThumbnailLoader) thumbnailView.getTag()).release();
        }
        // store and show the thumbnail only while the hosting activity is still alive
        // and the bound content still refers to this video
        Activity activity = ContextUtils.getActivity((View) coverView);

        // coverView is cast to View here, so the contract implementation must itself be a View, as
        // CoverView is.
        if (videoID != null && videoID.equals(String.valueOf(getImageSrc()))
                && activity != null && !(activity.isFinishing() || activity.isDestroyed())) {
            // Cached before it is shown, so the next bind of this content reattaches the view
            // instead of requesting it again.
            storeView(getContent(), thumbnailView);
            showThumbnail(coverView, thumbnailView);
        }
    }

    private void storeView(Content content, View view) {
        contentCache.putCached(cacheSpec.getKey(), content, view);
    }

    /**
     * Must run before bind, because findThumbnailView and storeView both go through contentCache.
     */
    public void setContentCache(ContentCache contentCache) {
        this.contentCache = contentCache;
        this.contentCache.registerCache(cacheSpec);
    }

    private YouTubeThumbnailView findThumbnailView(Content content) {
        return contentCache.getCached(cacheSpec.getKey(), content);
    }

}
