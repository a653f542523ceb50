package com.solrodor.news.ui.article.fragment.footer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.K;
import androidx.gridlayout.widget.GridLayout;

import app.glide.LoggerSingleton;
import app.util.ContextUtils;
import app.util.Optional;
import app.teaser.TeaserCardView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.ui.event.NextArticlesClickedEvent;
import com.solrodor.news.ui.view.teaser.TeaserAdapter;
import com.solrodor.news.ui.view.teaser.TeaserCardFactory;
import com.solrodor.news.utils.timestamps.TimestampFormatter;
import com.walesonline.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.b_2;

import java.util.List;

/**
 * Footer grid of teaser cards. Cards are created once for columns times rows, then shown, hidden
 * or filled per article list.
 */
public class ArticleFooterView extends LinearLayout implements FooterView {

    @BindInt(R.integer.article_footer_columns)
    int footerColumns;
    @BindInt(R.integer.article_footer_rows)
    int footerRows;

    @BindView(R.id.footer_teasers_container)
    GridLayout teasersContainer;
    @BindView(R.id.footer_title)
    TextView title;
    private int cardCount;

    private b_2 disposables = new b_2();

    private TeaserAdapter teaserAdapter;

    public ArticleFooterView(Context context) {
        super(context);
        initView();
    }

    private void loadTeasers() {
        Context context = getContext();

        // Creates one card per grid cell, indices 0 to cardCount minus one, so a 2 by 3 grid gets
        // 6 cards.
        addDisposable(io.reactivex.Observable.b(0, cardCount)
                .i(integer -> TeaserCardFactory.create(context))
                .a(this::addTeaserView, k.a.b_2::b));
    }

    private void initView() {
        setOrientation(VERTICAL);
        setLayoutParams(new K.a_2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.article_footer, this);
        ButterKnife.bind(this, view);
        teasersContainer.setUseDefaultMargins(true);
        teasersContainer.setColumnCount(footerColumns);
        teasersContainer.setRowCount(footerRows);
        // Must run after binding, since footerColumns and footerRows are only set by
        // ButterKnife.bind.
        cardCount = footerColumns * footerRows;

        ObjectGraph objectGraph = getObjectGraph();
        // Without an object graph no adapter or cards are built, so the grid stays empty and
        // setArticles returns early.
        if (objectGraph == null) {
            k.a.b_2.a("Oops, I got no ObjectGraph, the footer will remain empty.");
            return;
        }
        FlavorConfig flavorConfig = objectGraph.get(FlavorConfig.class);

        TimestampFormatter timestampFormatter = objectGraph.get(TimestampFormatter.class);
        teaserAdapter = new TeaserAdapter
                .Builder(flavorConfig.getTeaserStyle(), flavorConfig.getTeaserTheme(), false, timestampFormatter, integer -> false);
        loadTeasers();
    }

    private ObjectGraph getObjectGraph() {
        // The cast runs before the null check, so a non-BaseActivity host fails here rather than
        // returning null.
        Activity activity = (BaseActivity) ContextUtils.getActivity(this);

        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return ((BaseActivity) activity).getObjectGraph();
    }

    @Override
    public int getTeaserCardsCount() {
        return cardCount;
    }

    @Override
    public void hide() {
        hideView(this);
        hideView(title);
        hideView(teasersContainer);
    }

    @Override
    public void show() {
        showView(this);
        showView(title);
        showView(teasersContainer);
    }

    private void addTeaserView(TeaserCardView view) {
        GridLayout.g_2 layoutParams = new GridLayout.g_2();
        // Undefined start with weight 1 lets GridLayout place cards in order and share spare space
        // equally between rows and columns.
        layoutParams.p = GridLayout.a(Integer.MIN_VALUE, 1f);
        layoutParams.o = GridLayout.a(Integer.MIN_VALUE, 1f);
        // Zero width plus FILL_HORIZONTAL lets the column weight alone set card width, so columns
        // stay equal.
        layoutParams.width = 0;
        layoutParams.a(Gravity.FILL_HORIZONTAL);

        teasersContainer.addView(view, layoutParams);
    }

    @Override
    public void setArticles(List<ArticleUi> articles) {
        // Callers must pass at most getTeaserCardsCount articles; more would index past the
        // created cards.
        if (articles.size() > cardCount) {
            throw new IllegalArgumentException("Dumb developer gave me too many articles: " + articles.size());
        } else if (articles.size() < cardCount) {
            k.a.b_2.e("That's ok, we're just gotta hide a few teaser cards.");
            hideUnusedTeasers(articles);
        }

        // No children means the cards were never created, so binding is skipped rather than
        // calling getChildAt on missing views.
        if (teasersContainer.getChildCount() == 0) {
            k.a.b_2.e("We have no views! #fillFooter probably failed, so let's pretend we don't exist");
            return;
        }

        addDisposable(io.reactivex.Observable.b(0, articles.size())
                .i(index -> createTeaserHolder(articles, index))
                .a(this::renderTeaser, k.a.b_2::b));
    }

    private void hideUnusedTeasers(List<ArticleUi> articles) {
        // Hides cards from articles.size() up to cardCount; with 4 articles and 6 cards, indices 4
        // and 5 go.
        addDisposable(io.reactivex.Observable.b(articles.size(), cardCount)
                .i(index -> Optional.ofNullable(teasersContainer.getChildAt(index)))
                .f(this::showOptionalTeaser));
    }

    private static void showView(View view) {
        view.setVisibility(VISIBLE);
    }

    /**
     * Despite its name this hides the teaser when present.
     */
    private void showOptionalTeaser(Optional<View> optionalTeaser) {
        if (!optionalTeaser.isPresent()) {
            return;
        }

        hideView(optionalTeaser.get());
    }

    private TeaserHolder createTeaserHolder(List<ArticleUi> articles, Integer index) {
        return new TeaserHolder((TeaserCardView) teasersContainer.getChildAt(index), articles.get(index));
    }

    private void renderTeaser(TeaserHolder holder) {
        TeaserCardView view = holder.view;
        ArticleUi article = holder.article;

        // A null entry in the list hides its card instead of rendering it.
        if (article == null) {
            hideView(view);
            return;
        }
        showView(view);
        bindTeaserClick(view, article);
        view.onDataLoaded(teaserAdapter.convert(article));
    }

    private void bindTeaserClick(TeaserCardView view, ArticleUi article) {
        // Each render adds another click subscription to the same card, so repeated setArticles
        // calls stack subscriptions.
        addDisposable(c.b.a.b.a_2.a(view)
                .i(ignored -> article.getArticleId())
                .f(this::onTeaserClicked)
        );
    }

    void onTeaserClicked(String articleId) {
        LoggerSingleton.INSTANCE.getLogger().log(new NextArticlesClickedEvent(articleId));
    }

    private void addDisposable(Disposable disposable) {
        disposables.b(disposable);
    }

    private static void hideView(View view) {
        view.setVisibility(GONE);
    }

    static class TeaserHolder {
        final TeaserCardView view;
        final ArticleUi article;

        TeaserHolder(TeaserCardView view, ArticleUi article) {
            this.view = view;
            this.article = article;
        }
    }
}
