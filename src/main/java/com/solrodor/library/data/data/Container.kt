package com.solrodor.library.data.data

/**
 * Something the user can follow and open as a list: a topic, a tag or an author. Its category is
 * the topic group it belongs to.
 */
open class Container(
    val key: String,
    val name: String,
    val category: Category,
    val isSelectedContainer: Boolean,
) {

    /**
     * The groups kept apart from the server's topic groups; any other group reads as SECTIONS.
     */
    enum class Category(private val value: String) {
        SECTIONS("sections"),
        PODCASTS("podcasts"),
        AUTHORS("authors"),
        TAG("tags");

        override fun toString(): String = value

        companion object {
            @JvmStatic
            fun fromValue(value: String?): Category =
                values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: SECTIONS
        }
    }
}
