package com.solrodor.library.event;

/**
 * Posted on the event bus when the reader picks another text size; open articles redraw their text.
 */
public class TextSizeChangedEvent {
    private final int textSize;

    public TextSizeChangedEvent(int textSize) {
        this.textSize = textSize;
    }
}
