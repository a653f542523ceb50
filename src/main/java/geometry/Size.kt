package geometry

/** A width and a height. */
data class Size(val width: Int, val height: Int)
