/*
 * Builds a single SQLite-backed CommentStore and hands it out. Until init or setDatabase is
 * called, getStore returns null.
 */
package com.alsazo.commenting.storage;

import android.content.Context;

import com.alsazo.commenting.storage.sqlite.CommentMapper;
import com.alsazo.commenting.storage.sqlite.CommentsDbHelper;
import com.alsazo.commenting.storage.sqlite.SqliteCommentStore;

public class CommentStoreProvider {
    private CommentStore store;

    public void init(Context context) {
        // The database name and schema version passed here go to CommentsDbHelper; changing the
        // version triggers its drop-and-recreate path.
        setDatabase(new CommentsDbHelper(context, "CommentsStorage.db", 3));
    }

    /**
     * Replaces the current store, so a caller can swap in its own database helper.
     */
    public void setDatabase(CommentsDbHelper commentsDbHelper) {
        store = new SqliteCommentStore(commentsDbHelper, new CommentMapper());
    }

    public CommentStore getStore() {
        return store;
    }
}
