/*
 * Fixed set of teaser card size variants, one object each.
 */
package app.teaser

sealed class CardSize {
    object LargeSize : CardSize()
    object SmallSize : CardSize()
    object MediumSize : CardSize()
    object CompactSize : CardSize()
}
