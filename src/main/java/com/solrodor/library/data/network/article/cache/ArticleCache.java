/*
 * Holds an article's response under its prefixed id until it is processed; every method takes the
 * database so that an implementation can join the caller's transaction.
 */
package com.solrodor.library.data.network.article.cache;

import android.database.sqlite.SQLiteDatabase;

import com.alsazo.remote.model.ArticleResponse;

import java.io.IOException;

public interface ArticleCache {

    boolean exists(SQLiteDatabase db, String articlePrefixedId);

    void storeContent(SQLiteDatabase db, ArticleResponse articleResponse, String articlePrefixedId)
            throws IOException;

    ArticleResponse readContent(SQLiteDatabase db, String articlePrefixedId)
            throws IOException, ClassNotFoundException;

    boolean deleteContent(SQLiteDatabase db, String articlePrefixedId);
}
