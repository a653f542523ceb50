package com.jaltevio.search.ui

import java.io.IOException

/**
 * A search asked for while there is no network; an I/O failure, so it reads as being offline.
 */
class NetworkNotAvailableException : IOException("No network available")
