package com.alsazo.remote.model.content;

import java.io.Serializable;

/**
 * One content block of an article response. The JSON "type" label picks the subclass (see
 * RemoteService.moshi); a label this version does not know reads as {@link #IGNORED}.
 */
public abstract class ArticleContent implements Serializable {

    public static final ArticleContent IGNORED = new Ignored();

    public abstract String getType();

    public abstract boolean isValid();

    private static final class Ignored extends ArticleContent {
        @Override
        public String getType() {
            return "ignored";
        }

        @Override
        public boolean isValid() {
            return false;
        }

        private Object readResolve() {
            return IGNORED;
        }
    }
}
