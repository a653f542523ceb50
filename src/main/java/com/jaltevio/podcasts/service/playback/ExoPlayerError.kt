/*
 * Wraps a player failure description in an exception with a fixed label prefix.
 */
package com.jaltevio.podcasts.service.playback

internal class ExoPlayerError(what: String) : Exception("ExoPlayer error, what=$what")
