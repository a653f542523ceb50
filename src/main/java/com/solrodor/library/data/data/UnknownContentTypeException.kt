package com.solrodor.library.data.data

/**
 * Thrown for a content block whose type no view shows.
 */
class UnknownContentTypeException(type: String?) : RuntimeException("Unknown content type: $type")
