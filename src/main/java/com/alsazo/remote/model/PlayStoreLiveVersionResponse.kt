package com.alsazo.remote.model

import java.io.Serializable

/**
 * The version of the app that the store offers.
 */
data class PlayStoreLiveVersionResponse(val app: String, val version: String) : Serializable
