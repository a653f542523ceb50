/*
 * Empty final class that Logger.error2 instantiates when building the method entry.
 */
package adserver.log;

final class CallerProbeB {
}
