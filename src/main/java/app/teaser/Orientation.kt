/*
 * Two teaser orientation variants, passed to cards and returned by getTeaserType.
 */
package app.teaser

sealed class Orientation {
    object Portrait : Orientation()
    object Landscape : Orientation()
}
