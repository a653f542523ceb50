package com.alsazo.commenting;

/**
 * Anything exposing a single float text size.
 */
public interface Rated {
    float getTextSize();
}
