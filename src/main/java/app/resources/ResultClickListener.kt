/*
 * Callback that receives the SearchTag the user picked from the results.
 */
package app.resources

import app.resources.data.SearchTag

interface ResultClickListener {
    fun onResultClick(searchTag: SearchTag)
}
