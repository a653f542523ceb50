/*
 * Reports that an article has no stored content, which callers handle as an already-processed job.
 */
package com.solrodor.library.data.network.article.cache;

import java.io.IOException;

public class ContentNotFoundException extends IOException {

    public ContentNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
