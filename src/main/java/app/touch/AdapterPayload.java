/*
 * Callbacks fired by a touch controller: movement or scroll, and a completed tap.
 */
package app.touch;

public interface AdapterPayload {
    /**
     * Callback when scroll event notify
     */
    void onMove();

    /**
     * Callback when motion event has ended and not moved
     */
    void onTap();
}
