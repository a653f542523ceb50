/*
 * Routes a media tap to a handler chosen from the type of the presenter's current content: photo
 * gallery, Brightcove video or YouTube video. After the first successful choice the handler is
 * cached in delegate, and every later tap calls its shareContent with whatever content is current.
 * Unsupported types are logged as an error with the article's topic key and id, and the tap is
 * dropped.
 */
package com.solrodor.news.ui.article.fragment.actions;

import android.content.Context;
import android.view.View;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.ui.article.fragment.cover.presenter.CoverContentPresenter;

import timber.log.Timber;

public class MediaClickDispatcher implements ArticleClickHolder.MediaClickListener {

    private ArticleContentPresenter presenter;
    private ArticleClickHolder.MediaClickListener delegate;

    public MediaClickDispatcher(ArticleContentPresenter presenter) {
        this.presenter = presenter;
    }

    // The handler is created once, from the first content it is asked for.
    private ArticleClickHolder.MediaClickListener resolveHandler(Content content) {
        // A null result from createHandler is not cached, so an unsupported content type is
        // checked again, and logged again, on every tap.
        if (delegate == null) {
            delegate = createHandler(content);
        }
        return delegate;
    }

    public void onMediaClick(View view, CoverContentPresenter coverContentPresenter) {
        // Content is read from the article presenter, not from the tapped cover, whose presenter
        // argument goes unused; before content has loaded, the tap only logs a warning.
        Content content = presenter.getCurrentContent();
        if (content == null) {
            Timber.w("Lead media content not loaded yet.");
            return;
        }
        ArticleClickHolder.MediaClickListener handler = resolveHandler(content);
        if (handler != null) {
            Context context = view.getContext();
            handler.shareContent(context, content);
        }
    }

    private ArticleClickHolder.MediaClickListener createHandler(Content content) {
        String contentType = content.getContentType();
        if (ContentType.PHOTO_GALLERY.isContentType(contentType)) {
            return new PhotoGalleryHandler(presenter);
        } else if (ContentType.VIDEO.isContentType(contentType)) {
            // Video content also needs a Brightcove or YouTube sub-type; any other sub-type falls
            // through to the error log below.
            String subType = content.getVideoSubType();
            if (isBrightcoveType(subType)) {
                return new BrightcoveShareHandler(presenter);
            }
            else if (isYoutubeType(subType)) {
                return new YoutubeShareHandler(presenter);
            }
        }

        ArticleUi article = presenter.getArticle();
        Timber.e(new UnsupportedContentException(article.getTopicKey(), article.getArticleId(), content));
        return null;
    }

    private static boolean isBrightcoveType(String subType) {
        return ContentType.BRIGHTCOVE_VIDEO.isContentType(subType);
    }

    private static boolean isYoutubeType(String subType) {
        return ContentType.YOUTUBE_VIDEO.isContentType(subType);
    }

    @Override
    public void shareContent(Context context, Content content) {
        // The dispatcher only routes taps, so calling shareContent on it directly throws.
        throw new IllegalStateException("Unsupported operation");
    }
}
