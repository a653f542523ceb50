package app.podcast.resources;

/**
 * Holds the array resource id as a blank final, so users read it at runtime rather than inline it.
 */
public final class ArrayRes {

    public static final int allowed_media_browser_callers;

    // Assigned at class init so the id is not inlined as a compile-time constant
    static {
        // Sole assignment; runs before first read.
        allowed_media_browser_callers = 2132082688;
    }

}
