/*
 * Comment count and commenting status of one article; the status is one of the three string
 * constants below.
 */
package com.alsazo.commenting.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CounterInfo
{
    String ENABLED = "enabled";
    String DISABLED = "disabled";
    String READ_ONLY = "readonly";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status
    {
    }

    int getCommentCount();

    String getArticleId();

    @Status
    String getStatus();
}
