package com.alsazo.commenting.view;

/**
 * Sent by the offline view's retry button; it carries no data.
 */
class OfflineRetryEvent extends CommentEvent {
}
