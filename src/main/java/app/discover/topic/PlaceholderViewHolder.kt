/*
 * Wraps a RecyclerView row view without binding any data to it.
 */
package app.discover.topic

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(view: View) : RecyclerView.ViewHolder(view)
