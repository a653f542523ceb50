package com.alsazo.commenting.view;

import com.alsazo.account.AccountResult;
import com.alsazo.commenting.model.CommentList;

/**
 * Paging state of a comment list: the token of the next page, whether there is one, and how many
 * pages were loaded.
 */
class CommentPager {
  private String next = "";
  private boolean more = true;
  private int pages;

  String nextToken() {
    return next;
  }

  void record(AccountResult<CommentList> result) {
    if (result.isSuccess()) {
      next = result.getValue().getNextPageId();
      more = result.getValue().hasMore();
      pages++;
    }
  }

  int pageCount() {
    return pages;
  }

  boolean hasMore() {
    return more;
  }

  void reset() {
    next = "";
    more = true;
    pages = 0;
  }
}
