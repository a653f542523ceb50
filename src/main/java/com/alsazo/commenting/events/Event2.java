package com.alsazo.commenting.events;

/**
 * Base event; the integer type is the only thing shared by all events.
 */
public class Event2 {
	public final int type;

	/**
	 * Creates a new event
	 *
	 * @param type
	 *            event type
	 */
	public Event2(int type) {
		this.type = type;
	}
}
