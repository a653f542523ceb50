/*
 * Keeps each article's response as a JSON file in the app cache directory, named after its
 * prefixed id and serialised with the shared Moshi adapter. The database arguments are ignored, so
 * the stores and deletes here are not part of any SQLite transaction and are not rolled back with
 * one. Elapsed times are logged only in debug builds.
 */
package com.solrodor.library.data.network.article.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrodor.library.DebugConfig;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.ArticleResponse;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

@Deprecated
public class JsonFileArticleCache implements ArticleCache {

    private final JsonAdapter<ArticleResponse> jsonAdapter;

    private final File cacheDir;

    /**
     * The cache directory and the adapter are fixed at construction.
     */
    public JsonFileArticleCache(Context context) {
        cacheDir = context.getCacheDir();
        jsonAdapter = RemoteService.INSTANCE.getMoshi().adapter(ArticleResponse.class);
    }

    private static String getFilename(String articlePrefixedId) {
        return articlePrefixedId + ".json";
    }

    @Override public boolean exists(SQLiteDatabase db, String articlePrefixedId) {
        String filename = getFilename(articlePrefixedId);
        return new File(cacheDir, filename).exists();
    }

    /**
     * The file is replaced on each store; if serialising throws, the sink is closed and the
     * partly written file is deleted.
     */
    @Override
    public void storeContent(@SuppressWarnings("unused") SQLiteDatabase db, ArticleResponse articleResponse,
            String articlePrefixedId) throws IOException {
        long start = System.currentTimeMillis();
        String filename = getFilename(articlePrefixedId);
        File file = new File(cacheDir, filename);
        // Opening the sink creates or truncates the file before anything is written.
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(file));
        boolean stored = false;
        try {
            JsonWriter jsonWriter = JsonWriter.of(bufferedSink);
            jsonAdapter.toJson(jsonWriter, articleResponse);
            // Closing flushes the buffer; stored is set only after the close succeeds, so a failed
            // flush also leads to the file being deleted.
            bufferedSink.close();
            stored = true;
        } finally {
            if (!stored) {
                try {
                    bufferedSink.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
        }
        if (DebugConfig.isDebugBuild()) {
            String meta = "stored content for: " + articlePrefixedId;
            Timber.d("METRICS: " + meta + " [" + (System.currentTimeMillis() - start) + "ms]");
        }
    }

    @Override
    public ArticleResponse readContent(@SuppressWarnings("unused") SQLiteDatabase db,
            String articlePrefixedId)
            throws IOException, ClassNotFoundException {
        long start = System.currentTimeMillis();
        String filename = getFilename(articlePrefixedId);
        // A missing file makes opening the source throw FileNotFoundException rather than
        // ContentNotFoundException, so RemoteContentProcessor does not take its already-processed
        // path in that case.
        BufferedSource bufferedSource = Okio.buffer(Okio.source(new File(cacheDir, filename)));
        ArticleResponse articleResponse;
        try {
            JsonReader jsonReader = JsonReader.of(bufferedSource);
            articleResponse = jsonAdapter.fromJson(jsonReader);
        } finally {
            // Closed even when parsing throws.
            bufferedSource.close();
        }
        if (DebugConfig.isDebugBuild()) {
            String meta = "read content for: " + articlePrefixedId;
            Timber.d("METRICS: " + meta + " [" + (System.currentTimeMillis() - start) + "ms]");
        }
        return articleResponse;
    }

    @Override
    public boolean deleteContent(@SuppressWarnings("unused") SQLiteDatabase db, String articlePrefixedId) {
        String filename = getFilename(articlePrefixedId);
        // Returns false when there was no file or it could not be removed.
        return new File(cacheDir, filename).delete();
    }
}
