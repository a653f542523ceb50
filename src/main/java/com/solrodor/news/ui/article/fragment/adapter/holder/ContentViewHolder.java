/*
 * Shows an embedded content block, either Instagram or a live event feed, inside the row's
 * ViewGroup, and reuses built views across binds. Each bind registers this holder's CacheProvider
 * entry with the adapter's ContentCache and looks the content up there. It builds and stores a
 * view only on a miss, then moves that view into the row. A view taken from the cache may still
 * sit in another parent, which is why attachView detaches it first.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.library.data.data.UnknownContentTypeException;
import com.solrodor.news.ui.article.fragment.InstagramEmbedView;
import com.solrodor.news.ui.article.fragment.LiveEventEntriesContentTypeView;
import com.solrodor.news.ui.article.fragment.articlecontent.ContentCache;
import com.solrodor.news.utils.LinkHandler;

import app.util.ContextUtils;

import timber.log.Timber;

public class ContentViewHolder extends ArticleClickHolder {

    /**
     * Cache of content views created by this holder.
     */
    private ContentCache contentCache;

    /**
     * Describes the key and the cache settings; it is created once per holder and registered again
     * on every bind.
     */
    private final ContentCache.CacheEntry cacheEntry = new CacheProvider(this);

    public ContentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        // This must run before getCachedView and cacheView, because both of them dereference
        // contentCache. The cache is re-registered on every bind.
        bindCacheManager(adapterContext.getAdapterContentCache());
        View contentView = getCachedView(content);
        if (contentView == null) {
            contentView = createContentView(article, content);
            cacheView(content, contentView);
        }
        attachView(contentView);
    }

    /**
     * Picks the view by content type, testing Instagram first and then live event. Any other type
     * is logged and raises UnknownContentTypeException, so bindContent caches nothing for it.
     */
    public View createContentView(ArticleUi article, Content content) {
        Context context = itemView.getContext();
        String type = content.getContentType();
        if (ContentType.INSTAGRAM.isContentType(type)) {
            return createInstagramView(context, content);
        } else if (ContentType.LIVE_EVENT.isContentType(type)) {
            return createLiveEventView(itemView, content);
        }
        Timber.w("Null view, possibly unknown content type: %s", content.getContentType());
        throw new UnknownContentTypeException(type);
    }

    private View createLiveEventView(View root, Content content) {
        LiveEventEntriesContentTypeView liveEvent = new LiveEventEntriesContentTypeView(root.getContext());
        // The activity found from the row must implement LinkHandler, otherwise this cast throws
        // ClassCastException.
        liveEvent.loadContent(content.getText(), (LinkHandler) ContextUtils.getActivity(root));
        return liveEvent;
    }

    private View createInstagramView(Context context, Content content) {
        return new InstagramEmbedView(context,
                content.getText(),
                content.getInstagramHtml(),
                content.getInstagramId());
    }

    public View getCachedView(Content content) {
        return contentCache.getCached(cacheEntry.getKey(), content);
    }

    public void cacheView(Content content, View contentView) {
        contentCache.putCached(cacheEntry.getKey(), content, contentView);
    }

    public void attachView(View contentView) {
        ViewGroup currentParent = (ViewGroup) contentView.getParent();
        // The same cached view is already in this row, so there is nothing to move.
        if (currentParent == itemView) {
            return;
        }
        if (currentParent != null) {
            // A view may have only one parent, so addView below would throw if the view were still
            // attached to another row.
            currentParent.removeView(contentView); // detach
        }
        ViewGroup container = (ViewGroup) itemView;
        container.removeAllViews(); // dispose possible earlier content
        container.addView(contentView);
    }

    private void bindCacheManager(ContentCache contentCache) {
        this.contentCache = contentCache;
        this.contentCache.registerCache(cacheEntry);
    }
}
