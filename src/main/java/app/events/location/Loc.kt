/*
 * A coordinate pair, null on both sides when no fix is known.
 */
package app.events.location

data class Loc(val latitude: Double?, val longitude: Double?)
