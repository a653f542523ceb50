/*
 * Empty final class; nothing uses it (Logger reads the calling method from the stack).
 */
package adserver.log;

final class CallerProbeB {
}
