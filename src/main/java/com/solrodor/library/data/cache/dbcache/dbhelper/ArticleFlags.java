/*
 * Holds one article's read and bookmarked flags together with the keys that locate it: a table row
 * id, a topic key and an article id. All five values are set once in the constructor and are only
 * read through getters, since the class has no setters.
 */
package com.solrodor.library.data.cache.dbcache.dbhelper;

/**
 * Class meant to store article flags,
 * such as is read, is saved, etc...
 *
 */
public final class ArticleFlags {

    private String tableId;
    private String topicKey;
    private String articleId;
    private boolean read;
    private boolean bookmarked;

    public ArticleFlags(String tableId, String topicKey, String articleId, boolean read, boolean bookmarked) {
        this.tableId = tableId;
        this.topicKey = topicKey;
        this.articleId = articleId;
        this.read = read;
        this.bookmarked = bookmarked;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getTableId() {
        return tableId;
    }

    public String getTopicKey() {
        return topicKey;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isRead() {
        return read;
    }

    @Override
    public String toString() {
        // The text labels tableId as "id" and read as "isRead", so log output does not match the
        // field names exactly.
        return "ArticleFlags{"
                + "id='" + tableId + '\''
                + ", topicKey='" + topicKey + '\''
                + ", articleId='" + articleId + '\''
                + ", isRead=" + read
                + ", bookmarked=" + bookmarked
                + '}';
    }

}
