/*
 * Supplies one ArticleDetailFragment per article to a pager, from an internal list that
 * setArticles replaces whole and that getArticle and indexOfArticle read by position or id.
 * Because getItemPosition reports every page as gone, a notifyDataSetChanged after setArticles
 * makes the pager rebuild its pages. setPrimaryItem records which fragment is on screen.
 */
package com.solrodor.news.ui.article.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.ui.article.fragment.ArticleDetailFragment;
import com.solrodor.news.ui.view.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerAdapter extends BasePagerAdapter {
    /**
     * Filled only by setArticles, which copies the caller's elements, so later structural changes
     * to the caller's list don't reach the pager.
     */
    private ArrayList<ArticleUi> articles = new ArrayList<>(40);
    private String tacoKey;
    private Fragment currentFragment;

    public ArticlePagerAdapter(FragmentManager fm, String tacoKey) {
        super(fm);
        this.tacoKey = tacoKey;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, and position must be below getCount or the list
        // lookup throws.
        return ArticleDetailFragment.newInstance(getArticle(position), tacoKey);
    }

    // Every item is reported as gone, so pages are rebuilt after the list changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The page on screen, as the pager last set it; null before the first page is set.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    public ArticleUi getArticle(int position) {
        return articles.get(position);
    }

    public void setArticles(List<ArticleUi> articles) {
        this.articles.clear();
        this.articles.addAll(articles);
    }

    /**
     * Linear scan that returns the first index whose id equals articleId, or -1 when none does;
     * equals is called on articleId, so it must not be null.
     */
    public int indexOfArticle(String articleId) {
        ArrayList<ArticleUi> articles = this.articles;
        int size = articles.size();
        for (int i = 0; i < size; i++) {
            String id = articles.get(i).getArticleId();
            if (articleId.equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
