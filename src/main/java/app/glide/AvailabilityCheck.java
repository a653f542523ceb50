/*
 * Declares one yes-or-no check that callers can query repeatedly.
 */
package app.glide;

public interface AvailabilityCheck {

    boolean isAvailable();
}
