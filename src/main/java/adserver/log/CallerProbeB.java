/*
 * Empty final class that Logger.error instantiates when building the method entry.
 */
package adserver.log;

final class CallerProbeB {
}
