package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleDetailScope;

import java.util.List;

/**
 * Base holder of the article content list. The adapter hands each bind the fragment's state (its
 * click subject and content cache) before the holder binds its content.
 */
public abstract class ArticleClickHolder<T extends View> extends RecyclerView.ViewHolder {

    /** Click handlers that the fragment's click dispatcher runs. */
    public interface MediaClickListener {
        void shareContent(Context context, Content content);
    }

    public interface ArticleClickListener {
    }

    public interface LinkClickListener {
    }

    public interface AuthorsClickCallback {
        void onAuthorsClick(View view, List<Author> authors);
    }

    public interface ViewClickCallback {
        void onClick(View view);
    }

    /** The fragment state of the last bind. */
    protected ArticleDetailScope.Fragment adapterContext;

    public ArticleClickHolder(View itemView) {
        super(itemView);
    }

    public final void bind(ArticleDetailScope.Fragment adapterContext, ArticleUi article, Content content) {
        this.adapterContext = adapterContext;
        bind(article, content);
    }

    public void bind(ArticleUi article, Content content) {
        bindContent(article, content);
    }

    public void bindContent(ArticleUi article, Content content) {
    }
}
