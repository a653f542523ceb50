/*
 * Event carrying a comment alongside an int type; instances come only from of, which returns them
 * as Event2.
 */
package com.alsazo.commenting.events;

import com.alsazo.commenting.model.Comment;

public class CommentEvent extends CommentsUpdatedEvent {

	private CommentEvent(int type, Comment comment) {
		super(type);
		this.comment = comment;
	}

	public static Event2 of(int type, Comment comment) {
		return new CommentEvent(type, comment);
	}

	public final Comment comment;
}
