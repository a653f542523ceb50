package model

/** A puzzle of the puzzles tab: its page is [link]. */
data class Puzzle(
    val title: String,
    val subtitle: String,
    val description: String,
    val link: String,
    val isFavourite: Boolean,
    val isExclusive: Boolean,
)
