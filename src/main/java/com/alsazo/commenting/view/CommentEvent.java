/*
 * Base type for events published on the comment list's shared subject.
 */
package com.alsazo.commenting.view;

public abstract class CommentEvent {
}
