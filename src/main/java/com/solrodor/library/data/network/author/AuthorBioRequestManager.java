package com.solrodor.library.data.network.author;

import com.solrodor.library.data.cache.dbcache.dbhelper.AuthorHelper;
import com.solrodor.library.data.network.article.cache.ContentNotFoundException;

import io.reactivex.Completable;

import com.solrodor.library.ObjectGraph;

/**
 * Requests authors' biographies; registered at start for the author screens. The content API
 * gives an author with the articles that name them, so the biography is the stored author's: it
 * completes when the author is stored and fails when the author is unknown.
 */
public class AuthorBioRequestManager {

    private final ObjectGraph objectGraph;

    public AuthorBioRequestManager(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
    }

    public Completable requestAuthorBio(String authorId) {
        return Completable.fromAction(() -> {
            if (objectGraph.get(AuthorHelper.class).getById(authorId) == null) {
                throw new ContentNotFoundException("No author " + authorId);
            }
        });
    }
}
