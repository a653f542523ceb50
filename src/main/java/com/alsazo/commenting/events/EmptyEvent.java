/*
 * Event with no payload whose type is always zero.
 */
package com.alsazo.commenting.events;

public class EmptyEvent extends Event2 {
    public EmptyEvent() {
        super(0);
    }
}
