/*
 * Builds an article footer with a title above a grid of teaser cards, and fills the cards with the
 * articles that follow the current one. The grid has rows × columns cards, taken from integer
 * resources. Construction inflates the layout, binds the views, builds a teaser adapter from the
 * activity's object graph and creates one card per grid slot. setArticles then pairs each article
 * with the card at the same index, renders it, and wires the card's click to post a
 * NextArticlesClickedEvent with that article's id. All Rx subscriptions go into one
 * CompositeDisposable, and a map keeps one click subscription per card.
 */
package com.solrodor.news.ui.article.fragment.footer;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.gridlayout.widget.GridLayout;

import app.glide.LoggerSingleton;
import app.util.ContextUtils;
import app.teaser.TeaserCardView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.ui.event.NextArticlesClickedEvent;
import com.solrodor.news.ui.view.articleitem.TeaserAdapter;
import com.solrodor.news.ui.view.teaser.TeaserCardFactory;
import com.solrodor.news.utils.timestamps.TimestampFormatter;
import com.walesonline.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.jakewharton.rxbinding2.view.RxView;

import timber.log.Timber;

public class ArticleFooterView extends LinearLayout implements FooterView {

    /**
     * Filled by ButterKnife.bind from resources, so it stays zero until initView has called bind.
     */
    @BindInt(R.integer.article_footer_columns)
    int footerColumns;
    @BindInt(R.integer.article_footer_rows)
    int footerRows;

    @BindView(R.id.footer_teasers_container)
    GridLayout teasersContainer;
    @BindView(R.id.footer_title)
    TextView title;
    /**
     * Number of teaser cards in the grid, footerColumns × footerRows: 2 columns and 3 rows give 6,
     * and setArticles rejects any longer list.
     */
    private int cardCount;

    /**
     * Collects every subscription this view makes: card creation, hiding unused cards, rendering
     * and clicks.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Keys each card to its current click subscription, so bindTeaserClick can drop the old one
     * before adding a new one.
     */
    private final Map<TeaserCardView, Disposable> clickDisposables = new HashMap<>();

    /**
     * Stays null when no object graph is found. Cards are only created after it is set, and
     * renderTeaser runs only when cards exist.
     */
    private TeaserAdapter teaserAdapter;

    public ArticleFooterView(Context context) {
        super(context);
        initView();
    }

    private void loadTeasers() {
        Context context = getContext();

        // Observable.range has no scheduler here, so the cards are created and added on the
        // calling thread in order, making grid child i the i-th card; errors are only logged.
        addDisposable(io.reactivex.Observable.range(0, cardCount)
                .map(integer -> TeaserCardFactory.create(context))
                .subscribe(this::addTeaserView, Timber::e));
    }

    private void initView() {
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflating with this view as root attaches the layout to it, so the bind below finds the
        // title and grid inside this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.article_footer, this);
        ButterKnife.bind(this, view);
        teasersContainer.setUseDefaultMargins(true);
        teasersContainer.setColumnCount(footerColumns);
        teasersContainer.setRowCount(footerRows);
        // Must come after bind, since footerColumns and footerRows are zero before it.
        cardCount = footerColumns * footerRows;

        ObjectGraph objectGraph = getObjectGraph();
        // Returning here skips loadTeasers, so the grid stays empty and setArticles later returns
        // early.
        if (objectGraph == null) {
            Timber.d("Oops, I got no ObjectGraph, the footer will remain empty.");
            return;
        }
        FlavorConfig flavorConfig = objectGraph.get(FlavorConfig.class);

        TimestampFormatter timestampFormatter = objectGraph.get(TimestampFormatter.class);
        // The comments and section flags come from FlavorConfig; the third flag is fixed to false
        // and the last argument returns false for every integer.
        teaserAdapter = new TeaserAdapter
                .ArticleItemMapperImpl(flavorConfig.isCommentsEnabled(), flavorConfig.isTeaserSectionEnabled(), false, timestampFormatter, integer -> false);
        loadTeasers();
    }

    /**
     * Yields null when the lookup finds no activity or the activity is finishing, which initView
     * treats as leaving the footer empty.
     */
    private ObjectGraph getObjectGraph() {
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

    /**
     * Each card gets an undefined (Integer.MIN_VALUE) row and column with weight 1, so the grid
     * places cards in child order and shares space equally; width 0 with FILL_HORIZONTAL lets the
     * weight set the width.
     */
    private void addTeaserView(TeaserCardView view) {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.rowSpec = GridLayout.spec(Integer.MIN_VALUE, 1f);
        layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1f);
        layoutParams.width = 0;
        layoutParams.setGravity(Gravity.FILL_HORIZONTAL);

        teasersContainer.addView(view, layoutParams);
    }

    @Override
    public void setArticles(List<ArticleUi> articles) {
        // A longer list throws, and a shorter one hides the cards past its end: with 6 cards and 4
        // articles, cards 4 and 5 are hidden and cards 0–3 rendered.
        if (articles.size() > cardCount) {
            throw new IllegalArgumentException("Dumb developer gave me too many articles: " + articles.size());
        } else if (articles.size() < cardCount) {
            Timber.w("That's ok, we're just gotta hide a few teaser cards.");
            hideUnusedTeasers(articles);
        }

        // An empty grid means card creation never ran, so there is nothing to fill.
        if (teasersContainer.getChildCount() == 0) {
            Timber.w("We have no views! #fillFooter probably failed, so let's pretend we don't exist");
            return;
        }

        // Pairs article i with grid child i and renders it.
        addDisposable(io.reactivex.Observable.range(0, articles.size())
                .map(index -> createTeaserHolder(articles, index))
                .subscribe(this::renderTeaser, Timber::e));
    }

    private void hideUnusedTeasers(List<ArticleUi> articles) {
        // Emits cardCount indices starting at the article count. getChildAt gives null past the
        // last child, which becomes an empty Optional and is skipped; with 4 articles and 6 cards,
        // indices 4–9 are emitted but only 4 and 5 exist.
        addDisposable(io.reactivex.Observable.range(articles.size(), cardCount)
                .map(index -> Optional.ofNullable(teasersContainer.getChildAt(index)))
                .subscribe(this::hideOptionalTeaser));
    }

    private static void showView(View view) {
        view.setVisibility(VISIBLE);
    }

    /**
     * Hides the teaser when present.
     */
    private void hideOptionalTeaser(Optional<View> optionalTeaser) {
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

        // A null entry hides its card; otherwise the card is made visible again, undoing any
        // earlier hide, before the click and data are bound.
        if (article == null) {
            hideView(view);
            return;
        }
        showView(view);
        bindTeaserClick(view, article);
        view.onDataLoaded(teaserAdapter.toArticleItem(article));
    }

    private void bindTeaserClick(TeaserCardView view, ArticleUi article) {
        // Each render replaces the card's previous click subscription, so repeated setArticles
        // calls keep a single subscription per card.
        Disposable previous = clickDisposables.get(view);
        if (previous != null) {
            // CompositeDisposable.remove also disposes the removed subscription, so the old click
            // handler stops firing.
            disposables.remove(previous);
        }
        Disposable click = RxView.clicks(view)
                .map(ignored -> article.getArticleId())
                .subscribe(this::onTeaserClicked);
        clickDisposables.put(view, click);
        addDisposable(click);
    }

    /**
     * Posts the clicked card's article id, wrapped in a NextArticlesClickedEvent, through the
     * logger held by LoggerSingleton.
     */
    void onTeaserClicked(String articleId) {
        LoggerSingleton.INSTANCE.getLogger().post(new NextArticlesClickedEvent(articleId));
    }

    private void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    private static void hideView(View view) {
        view.setVisibility(GONE);
    }

    /**
     * Carries a grid card and the article meant for it from createTeaserHolder to renderTeaser.
     */
    static class TeaserHolder {
        final TeaserCardView view;
        final ArticleUi article;

        TeaserHolder(TeaserCardView view, ArticleUi article) {
            this.view = view;
            this.article = article;
        }
    }
}
