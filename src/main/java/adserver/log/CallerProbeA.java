/*
 * Empty final class that Logger.reportError instantiates when building the method entry.
 */
package adserver.log;

final class CallerProbeA {
}
