/*
 * One page of comments, with paging ids, a more-pages flag and counter info.
 */
package com.alsazo.commenting.model;

import java.util.List;

public interface CommentList
{
    boolean hasMore();

    String getPageId();

    String getNextPageId();

    List<Comment> getComments();

    CounterInfo getCounterInfo();
}
