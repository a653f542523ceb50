/*
 * Marker event that loadMoreEvents turns into a request for the next page.
 */
package com.alsazo.commenting.view;

class LoadMoreEvent extends CommentEvent {
}
