package uiutils

import androidx.recyclerview.widget.RecyclerView

/** Whether a list position is one (not null, nor [RecyclerView.NO_POSITION]). */
fun isValidPosition(position: Int?): Boolean = position != null && position != RecyclerView.NO_POSITION
