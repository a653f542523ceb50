/*
 * Binds a video cover: the content's title serves as the caption and its video id as the image
 * source, with the video icon and its tooltip and description. refreshCoverImage reruns only the
 * image step, which the Brightcove and YouTube subclasses override to fetch a still or a thumbnail
 * for that id.
 */
package com.solrodor.news.ui.article.fragment.cover.presenter;

import android.content.Context;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.ui.article.fragment.cover.CoverContract;
import com.walesonline.R;

public class VideoCoverPresenter extends CoverContentPresenter {
    public VideoCoverPresenter(Context context) {
        super(context);
    }

    @Override
    public void bind(CoverContract view, ArticleUi articleUi, Content content) {
        super.bind(view, articleUi, content);
    }

    public void refreshCoverImage(CoverContract view) {
        bindCoverImage(view);
    }

    @Override
    public String getCaption() {
        return content.getTitle();
    }

    @Override
    protected String getImageSrc() {
        // Left to the base bindCoverImage, this id would be passed to loadCoverImage as a url; the
        // subclasses replace that step.
        return content.getVideoId();
    }

    @Override
    protected int getPlaceholderIcon() {
        return R.drawable.ic_fab_video;
    }

    @Override
    protected int getPlaceholderDescription() {
        return R.string.article_content_cover_video_content_desc;
    }

    @Override
    protected int getPlaceholderTooltip() {
        return R.string.article_content_cover_video_tooltip;
    }
}
