package com.solrodor.news.modules.podcasts;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.library.data.network.article.ArticleRequestManager;
import com.solrodor.news.podcast.PodcastMapper;

import java.util.ArrayList;
import java.util.List;

import app.podcasts.FeedRepository;
import app.podcasts.repository.PodcastRepository;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import timber.log.Timber;

/**
 * The podcast episodes kept in the article store: an episode is a podcast article of a podcast
 * topic, its details in the article's podcast content block. Lists are read from the database at
 * once and again each time a refresh of their topic has ended.
 */
public class PodcastStore implements PodcastRepository {

    private final ArticleHelper articleHelper;
    private final ContentTypeHelper contentTypeHelper;
    private final PodcastMapper mapper;
    private final ObjectGraph objectGraph = new ObjectGraph();
    private final PublishSubject<String> refreshed = PublishSubject.create();

    public PodcastStore(ArticleHelper articleHelper, ContentTypeHelper contentTypeHelper, PodcastMapper mapper) {
        this.articleHelper = articleHelper;
        this.contentTypeHelper = contentTypeHelper;
        this.mapper = mapper;
    }

    @Override
    public Observable<List<FeedRepository>> getPodcasts() {
        return refreshed.startWith("").map(topic -> episodes(null));
    }

    /**
     * The topic's list, read at once and after each refresh; a list opened after its topic's
     * podcast articles were stored, but before their episodes were, has them downloaded.
     */
    @Override
    public Observable<List<FeedRepository>> getPodcastsForTopic(String feed) {
        return refreshed.filter(feed::equals).startWith(feed).map(this::episodes)
                .doOnSubscribe(subscription -> {
                    if (episodes(feed).size() < articles(feed).size()) {
                        refresh(feed);
                    }
                });
    }

    /**
     * Downloads each stored podcast article of the topic (their content blocks hold the episodes)
     * and has the lists read again. The topic's feed itself is refreshed by the update manager,
     * whose topic update events bring the list here.
     */
    @Override
    public void refresh(String feed) {
        Observable.defer(() -> Observable.fromIterable(articles(feed)))
                .concatMapCompletableDelayError(article -> requestArticle(feed, article))
                .subscribeOn(Schedulers.io())
                .doFinally(() -> {
                    synchronized (refreshed) {
                        refreshed.onNext(feed);
                    }
                })
                .subscribe(() -> { }, Timber::e);
    }

    private Completable requestArticle(String feed, ArticleUi article) {
        return objectGraph.get(ArticleRequestManager.class).requestArticle(feed, article.getArticleId(),
                new CompositeId(Long.parseLong(article.getTableId()), "ARTICLE_"));
    }

    /** The podcast articles of the topic, or of every topic when it is null. */
    private List<ArticleUi> articles(String topic) {
        List<ArticleUi> out = new ArrayList<>();
        for (ArticleUi article : articleHelper.getPodcastArticles()) {
            if (topic == null || topic.equals(article.getTopicKey())) {
                out.add(article);
            }
        }
        return out;
    }

    /** The episodes of the articles whose podcast block is stored, in the articles' order. */
    private List<FeedRepository> episodes(String topic) {
        List<FeedRepository> out = new ArrayList<>();
        for (ArticleUi article : articles(topic)) {
            for (Content content : contentTypeHelper.getContentFor(article.getArticleId(), article.getTopicKey())) {
                if (ContentType.PODCAST.isContentType(content.getContentType())) {
                    out.add(mapper.toEpisode(content));
                }
            }
        }
        return out;
    }
}
