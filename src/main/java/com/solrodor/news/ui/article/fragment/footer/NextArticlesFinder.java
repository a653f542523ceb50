/*
 * Picks the articles a footer shows after the one being read. setArticles stores the full ordered
 * list, shared state that clearArticles nulls. showNextArticles finds the current article by id
 * and slices the articles after it, wrapping to the start. It then hands the slice to the footer
 * and shows it. A missing id or an empty list or slice hides the footer instead.
 */
package com.solrodor.news.ui.article.fragment.footer;

import app.util.CollectionUtils;

import com.solrodor.library.data.data.ArticleUi;

import java.util.List;

public class NextArticlesFinder {

    private List<ArticleUi> articles;

    public void showNextArticles(String articleId, FooterView footerView) {
        if (CollectionUtils.isEmpty(articles)) {
            showUnavailable(footerView);
            return;
        }

        // -1 means no stored article has this id.
        int startIndex = indexOfArticle(articles, articleId);
        if (startIndex < 0) {
            showUnavailable(footerView);
            return;
        }

        // The footer's card count caps the slice, so the footer never receives more articles than
        // it has cards.
        int teaserCardsCount = footerView.getTeaserCardsCount();
        List<ArticleUi> finalArticles = sliceArticles(startIndex, articles, teaserCardsCount);

        if (CollectionUtils.isEmpty(finalArticles)) {
            showUnavailable(footerView);
            return;
        }

        footerView.setArticles(finalArticles);
        footerView.show();
    }

    private static boolean matchesArticleId(String articleId, IndexedArticle indexedArticle) {
        return indexedArticle.article.getArticleId().equals(articleId);
    }

    private void showUnavailable(FooterView footerView) {
        timber.log.Timber.w("Next articles not available");
        footerView.hide();
    }

    /**
     * Takes up to cardsCount indices after startIndex, wrapping by modulo, each other article
     * once. With 4 articles, start 2 and 3 cards: 3, 0, 1. With a single article the result is
     * empty.
     */
    static List<ArticleUi> sliceArticles(int startIndex, List<ArticleUi> articles, int cardsCount) {
        int totalArticles = articles.size();
        // The count leaves out the current article, so it never comes back by wrapping: 3 articles
        // and 6 cards give a count of 2.
        return io.reactivex.Observable.range(startIndex + 1, Math.min(cardsCount, totalArticles - 1))
                .map(index -> index % totalArticles)
                .map(articles::get)
                .toList()
                .blockingGet();
    }

    /**
     * Zips each article with its position, skips until the id matches and keeps the first match's
     * index, with first(-1) giving -1 when none matches. For ids a, b, c, looking up c gives 2;
     * with duplicate ids the earliest wins.
     */
    static int indexOfArticle(List<ArticleUi> articles, String articleId) {
        return io.reactivex.Observable.fromIterable(articles)
                .zipWith(io.reactivex.Observable.range(0, articles.size()), IndexedArticle::new)
                .skipWhile(notMatching(articleId))
                .take(1L)
                .map(indexedArticle -> indexedArticle.index)
                .first(-1)
                .blockingGet();
    }

    private static io.reactivex.functions.Predicate<IndexedArticle> notMatching(String articleId) {
        return indexedArticle -> !matchesArticleId(articleId, indexedArticle);
    }

    public void setArticles(List<ArticleUi> articles) {
        this.articles = articles;
    }

    public void clearArticles() {
        this.articles = null;
    }

    /**
     * Carries an article with its position through indexOfArticle; the constructor takes them in
     * zipWith's order, article then index.
     */
    private static class IndexedArticle {
        final int index;
        final ArticleUi article;

        IndexedArticle(ArticleUi article, int index) {
            this.index = index;
            this.article = article;
        }
    }

}
