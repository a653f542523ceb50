/*
 * Binds a video cover whose source is a Brightcove video id. On bind it looks up a Video cached
 * for the content; on a miss it shows the default image and asks the catalog for the video, whose
 * listener then calls onVideoLoaded or onVideoError. A loaded video is cached against the content
 * and its still image is shown, or the app logo when it has none. setContentCache must be called
 * before bind, and the catalog is built once and shared by all instances.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import timber.log.Timber;
import android.content.Context;
import android.text.TextUtils;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Video;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;
import com.solrodor.news.ui.article.fragment.cover.CoverContract;
import com.walesonline.R;

import app.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class BrightcoveCoverPresenter extends VideoCoverPresenter {
    /**
     * Registered with the content cache in setContentCache; its key addresses the slot where this
     * presenter's videos are stored.
     */
    private final ContentCache.CacheEntry cacheSpec = new BrightcoveCacheSpec(this);
    private VideoListener videoListener = new BrightcoveVideoListener(this);
    private static Catalog catalog;
    /**
     * Replaced on each bind, so the later catalog callbacks update the most recently bound view.
     */
    private CoverContract coverView;
    private ContentCache contentCache;

    public BrightcoveCoverPresenter(Context context) {
        super(context);
    }

    private void requestVideo() {
        // The catalog is static: the first request builds it with the account id and policy key
        // from resources, and later presenters reuse it.
        if (catalog == null) {
            EventEmitterImpl eventEmitter = new EventEmitterImpl();

            String accountId = context.getResources().getString(R.string.brightcove_account_id);
            String policyKey = context.getResources().getString(R.string.brightcove_policy_key);
            catalog = new Catalog(eventEmitter, accountId, policyKey);
        }

        Map<String, String> queryParamsMap = new HashMap<>();
        // Asks the catalog to return this set of video fields.
        queryParamsMap.put("video_fields", "accountId,name,shortDescription,longDescription,videoStillURL,thumbnailURL,referenceId,id,length,customFields,HLSURL,videoFullLength,cuePoints");

        Timber.d("finding video: %s", getImageSrc());
        // The answer arrives later through videoListener, not as a return value.
        catalog.findVideoByID(getImageSrc(), queryParamsMap, videoListener);
    }

    /**
     * setContentCache must be called before binding, because the cache lookup uses contentCache.
     */
    @Override
    protected void bindCoverImage(CoverContract view) {
        Timber.d("setup cover image");
        coverView = view;
        Video video = findVideo(getContent());
        if (video == null) {

            view.loadDefaultImage(isCaptionEmpty());
            requestVideo();
        } else {

            showVideoStill(view, video);
        }
    }

    public Video getVideo() {
        Content content = getContent();
        return findVideo(content);
    }

    /**
     * The not-available state is shown only when the network is up; offline, the default image
     * from bind stays.
     */
    void onVideoError(String errorMessage) {
        Timber.d("onError: %s", errorMessage);
        if (NetworkUtils.isNetworkAvailable(context)) {

            coverView.showContentNotAvailable();
        }
    }

    void onVideoLoaded(Video video) {
        Timber.d("onVideo");
        // A video requested for earlier content is dropped.
        if (!TextUtils.equals(video.getId(), getImageSrc())) {
            return;
        }
        // Stored under the content now bound, which the id check above ties to this video.
        storeVideo(getContent(), video);
        showVideoStill(coverView, video);

    }

    private void storeVideo(Content content, Video video) {
        contentCache.putCached(cacheSpec.getKey(), content, video);
    }

    private Video findVideo(Content content) {

        return contentCache.getCached(cacheSpec.getKey(), content);
    }

    /**
     * The still image comes from the properties map under stillImageUri; a missing or empty value
     * shows the app logo, otherwise the still loads at the content's image size.
     */
    private void showVideoStill(CoverContract view, Video video) {
        view.hideContentNotAvailable();
        Map<String, Object> properties = video.getProperties();
        Object stillImage = properties.get("stillImageUri");
        String stillImageUri = stillImage == null ? null : String.valueOf(stillImage);
        if (TextUtils.isEmpty(stillImageUri)) {
            view.showAppLogo();
            return;
        }

        view.loadCoverImage(stillImageUri, content.getImageWidth(), content.getImageHeight(), isCaptionEmpty());
    }

    public void setContentCache(ContentCache contentCache) {
        this.contentCache = contentCache;
        this.contentCache.registerCache(cacheSpec);
    }

}
