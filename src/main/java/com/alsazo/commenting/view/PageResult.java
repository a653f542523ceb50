/*
 * Result of a multi-page reload. Success carries the fetched page lists and the pager that fetched
 * them. Failure carries only the error and leaves the other fields null. hasData tells the two
 * apart.
 */
package com.alsazo.commenting.view;

import com.alsazo.commenting.model.CommentList;

import java.util.List;

class PageResult {
  com.alsazo.account.SsoError error;
  List<CommentList> comments;
  boolean hasData;
  CommentPager pager;

  private PageResult(boolean hasData, List<CommentList> comments, CommentPager pager,
                     com.alsazo.account.SsoError error) {
    this.hasData = hasData;
    this.comments = comments;
    this.pager = pager;
    this.error = error;
  }

  static PageResult success(List<CommentList> comments, CommentPager pager) {
    return new PageResult(true, comments, pager, null);
  }

  static PageResult failure(com.alsazo.account.SsoError error) {
    return new PageResult(false, null, null, error);
  }
}
