/*
 * Exception whose message records the topic key, article id and content of media that no handler
 * supports.
 */
package com.solrodor.news.ui.article.fragment.actions;

import com.solrodor.library.data.data.Content;

class UnsupportedContentException extends Exception {
    UnsupportedContentException(String topicKey, String articleId, Content content) {
        super(String.format("topicKey=%s, articleId=%s, Content: %s", topicKey, articleId, content));
    }
}
