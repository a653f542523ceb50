/*
 * Callback receiving the id of a selected item, for navigation.
 */
package app.recommendations

interface NavigationTarget {
    fun onItemSelected(itemId: String)
}
