/*
 * Loads and shows the comment count for one article in a CommentCountView. setArticle records the
 * article id and asks the comment API for that single id's counter. The result passes through the
 * scheduler provider's transformer and becomes a count plus a button label on the view, or hides
 * the view when commenting is disabled. The subscription is disposed on detach and restarted by
 * onAttach when none is active. A button tap is published as an OpenComments event, so
 * setEventSubject must be called before openComments.
 */
package com.solrodor.news.ui.article.fragment.comments;

import app.util.RxUtils;
import app.util.SchedulerProvider;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.AccountProvider;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.utils.GetCommentsCountException;
import com.alsazo.account.AccountResult;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.model.CounterInfo;
import com.alsazo.commenting.model.CounterResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.ObservableTransformer;

import java.util.Collections;
import java.util.Map;

import timber.log.Timber;

public class CommentCountPresenter {

    private final ObjectGraph objectGraph;
    private final CommentApi commentCounter;
    private PublishSubject<ArticleDetailScope.ArticleDetailEvent> eventSubject;
    private final CommentCountView view;

    private String articleId;

    private Disposable subscription;

    public CommentCountPresenter(CommentCountView view) {
        this.view = view;
        this.objectGraph = new ObjectGraph();
        commentCounter = objectGraph.get(AccountProvider.class).getAccountService().getCommentUser();
        // The view shows zero with the comment label until a response arrives, so the view must
        // already have bound its child views.
        showCount(0);
    }

    private <T> ObservableTransformer<T, T> commentCountTransformer() {
        return objectGraph.get(SchedulerProvider.class).observableTransformer();
    }

    public void setArticle(ArticleUi article) {
        articleId = article.getArticleId();
        loadCount(articleId);
    }

    void openComments() {
        eventSubject.onNext(new ArticleDetailScope.ArticleDetailEvent.OpenComments(view, articleId));
    }

    void dispose() {
        RxUtils.dispose(subscription);
    }

    private void loadCount(String articleId) {
        // Any earlier request is disposed first, so a late response for a previous article cannot
        // overwrite the current one.
        RxUtils.dispose(subscription);
        subscription = commentCounter.getCounters(Collections.singleton(articleId))
                .compose(this.<AccountResult<CounterResponse>>commentCountTransformer())
                .subscribe(result -> handleResponse(result), Timber::e);
    }

    private void handleResponse(AccountResult<CounterResponse> response) {
        // A failed request is reported and shown as zero, and so is a response with no counter for
        // this id.
        if (!response.isSuccess()) {
            GetCommentsCountException.report(response.getError());
            showCount(0);
            return;
        }
        Map<String, CounterInfo> map = response.getValue().getMappedCounter();
        CounterInfo counter = map.get(articleId);
        if (counter == null) {
            showCount(0);
            return;
        }
        // A "disabled" status, in any letter case, hides the whole view instead of showing a
        // count.
        if ("disabled".equalsIgnoreCase(counter.getStatus())) {
            view.hide();
            return;
        }
        showCount(counter.getCommentCount());
    }

    private void showCount(int count) {
        view.setCommentCount(count);
        // For example, 0 shows the comment label and 3 shows the view label.
        if (count == 0) {
            view.showCommentLabel();
        }
        else {
            view.showViewLabel();
        }
    }

    void onAttach() {
        // Reloads the count for the current article when the view is attached again and no load
        // is running.
        if (!RxUtils.isActive(subscription)) {
            if (articleId != null) {
                loadCount(articleId);
            }
        }
    }

    public void setEventSubject(PublishSubject<ArticleDetailScope.ArticleDetailEvent> eventSubject) {
        this.eventSubject = eventSubject;
    }
}
