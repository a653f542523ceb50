package com.alsazo.account

/**
 * A sign-in answer that named no provider; the message is the answer as JSON.
 */
class EmptySocialProvidersException(json: String) : Exception("No social providers in $json")
