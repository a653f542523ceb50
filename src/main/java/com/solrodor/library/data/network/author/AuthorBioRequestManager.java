package com.solrodor.library.data.network.author;

import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.ArticleMetadata;
import com.alsazo.remote.model.ArticleResponse;
import com.alsazo.remote.model.TopicResponse;
import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.data.Author;
import com.solrodor.library.data.network.article.cache.ContentNotFoundException;

import io.reactivex.Completable;

import com.solrodor.library.ObjectGraph;

/**
 * Requests authors' biographies; registered at start for the author screens. The content API
 * gives an author, with their description, in the articles that name them (the author's list),
 * so the author is read from there and stored, keeping whether they are followed; the request
 * fails when no article names the author.
 */
public class AuthorBioRequestManager {

    private final ObjectGraph objectGraph;

    public AuthorBioRequestManager(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
    }

    public Completable requestAuthorBio(String authorId) {
        return RemoteService.create().getTopic("", Configuration.getAuthorListUrl(authorId))
                .map(response -> findAuthor(response.body(), authorId))
                .doOnNext(author -> {
                    AuthorHelper authorHelper = objectGraph.get(AuthorHelper.class);
                    author.setFollowed(authorHelper.isFollowedById(authorId));
                    authorHelper.save(author);
                })
                .ignoreElements();
    }

    private static Author findAuthor(TopicResponse list, String authorId) throws ContentNotFoundException {
        if (list != null) {
            for (ArticleResponse article : list.getIncludedSafe()) {
                if (article.getData().getAttributes().getAuthors() == null) {
                    continue;
                }
                for (ArticleMetadata.Author author : article.getData().getAttributes().getAuthors()) {
                    if (authorId.equals(String.valueOf(author.getId()))) {
                        return new Author(authorId, author.getName(), author.getImageUrl(), author.getDescription(), false);
                    }
                }
            }
        }
        throw new ContentNotFoundException("No author " + authorId);
    }
}
