package io.fabric.sdk.android;

/**
 * Stand-in for the old Fabric kit host (no registry serves it). No kit is ever started here, so
 * Fabric reports itself not initialised.
 */
public class Fabric {

    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }
}
