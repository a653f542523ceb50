/*
 * A search result: a numeric id paired with its display name.
 */
package app.resources.data

data class SearchTag(
        val id: Int,
        val name: String
)
