/*
 * Emitted for empty-state clicks. The presenter answers by registering an account callback.
 */
package com.alsazo.commenting.view;

class ReloadEvent extends CommentEvent {
}
