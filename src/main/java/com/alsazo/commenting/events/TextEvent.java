/*
 * Event with type zero carrying a String and a CharSequence, both fixed at construction.
 */
package com.alsazo.commenting.events;

public class TextEvent extends Event2 {
    /**
     * Creates a new event
     */
    public TextEvent(String text,CharSequence cs) {
        super(0);
        this.text = text;
        body = cs;
    }

    public final String text;
    public final CharSequence body;
}
