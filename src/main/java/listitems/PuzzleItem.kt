/*
 * The row kinds of the puzzles tab: fixed header, banner, title and footer rows, and one row per
 * puzzle. The header and each puzzle carry whether a subscription is active.
 */
package listitems

/** The rows of the puzzles tab. */
sealed class PuzzleItem {
    data class Header(val hasActiveSubscription: Boolean) : PuzzleItem()
    object Banner : PuzzleItem()
    object Title : PuzzleItem()
    data class Puzzle(
        val title: String,
        val subtitle: String,
        val description: String,
        val link: String,
        val hasActiveSubscription: Boolean,
        val isFavourite: Boolean,
        val isExclusive: Boolean,
    ) : PuzzleItem()
    object Footer : PuzzleItem()
}
