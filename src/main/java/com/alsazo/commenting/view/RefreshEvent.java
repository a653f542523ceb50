/*
 * Refresh request whose article id the presenter passes to the api.
 */
package com.alsazo.commenting.view;

class RefreshEvent extends CommentEvent {
  final String articleId;

  RefreshEvent(String articleId) {
    this.articleId = articleId;
  }
}
