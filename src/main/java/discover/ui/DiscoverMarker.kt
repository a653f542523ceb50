/*
 * Declares an empty marker interface with no members; it only tags implementing types.
 */
package discover.ui

interface DiscoverMarker
