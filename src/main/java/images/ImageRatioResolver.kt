package images

/** The height of a teaser's image for a width: the 16:9 of the content API's images. */
class ImageRatioResolver {
    fun heightFor(width: Int): Int = width * 9 / 16
}
