package com.alsazo.commenting;

/**
 * Anything exposing a single float rating.
 */
public interface Rated {
    float getRating();
}
