package io.fabric.sdk.android;

/**
 * Stand-in for the old Fabric kit host (no registry serves it). Starting kits only marks Fabric
 * initialised; the kits themselves are stand-ins that send nothing.
 */
public class Fabric {

    private static volatile boolean initialized;

    public static Fabric with(android.content.Context context, Object... kits) {
        initialized = true;
        return new Fabric();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
