/*
 * The screen contract that TacoTeaserPresenter drives: it takes items, diffs, payload updates and
 * state switches, and opens teaser, tag and comment pages. It exposes click events and its current
 * items, and also serves as selection callbacks and a scroll tracker host.
 */
package com.solrodor.news.selection;

import android.view.View;

import androidx.recyclerview.widget.DiffUtil;

import com.solrodor.library.data.data.Tag;
import com.solrodor.news.teaser.adapter.TeaserAdapter2;
import com.solrodor.news.teaser.adapter.TeaserEvent;
import com.solrodor.news.feed.item.FeedItem;
import com.solrodor.news.utils.scrolltracking.ScrollDepthTracker;

import io.reactivex.Observable;

import java.util.List;

public interface TacoTeaserView extends SelectionController.SelectionCallbacks,
        ScrollDepthTracker.ScrollTrackerHost {

    /**
     * The presenter passes null here to clear an item's loading state.
     */
    void setItemLoading(int position, Object payload);

    void openTeaser(View view,
                    int position,
                    String topicKey,
                    String topicName);

    void openTagPage(View view, Tag tag);

    void openCommentsPage(View view, String articleId);

    void setDiffResult(DiffUtil.DiffResult diffResult);

    void setTeaserItems(List<FeedItem> value);

    void setLoading(boolean loading);

    void notifyItemChangedWithPayload(int position, Object payload);

    void setBookmarked(boolean bookmarked);

    void showContent();

    TeaserAdapter2 getAdapter();

    void showEmpty();

    void showError();

    void showLoadingIndicator();

    void showRetry();

    Observable<TeaserEvent> getClicks();
    boolean isReady();

    /**
     * The presenter uses indices into this list as positions for notifyItemChangedWithPayload.
     */
    List<FeedItem> getTeaserItems();
}
