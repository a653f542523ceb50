package com.jaltevio.mynews.ui.root.adapter.model

/** A chip of My News: All (the latest news), Saved (the saved articles) or a followed topic. */
sealed class MyNewsChipItem {
    abstract val isSelected: Boolean

    abstract fun selected(isSelected: Boolean): MyNewsChipItem

    data class AllChipItem(override val isSelected: Boolean) : MyNewsChipItem() {
        override fun selected(isSelected: Boolean) = copy(isSelected = isSelected)
    }

    data class SavedChipItem(override val isSelected: Boolean) : MyNewsChipItem() {
        override fun selected(isSelected: Boolean) = copy(isSelected = isSelected)
    }

    data class Topic(val topicKey: String, val name: String, override val isSelected: Boolean) : MyNewsChipItem() {
        override fun selected(isSelected: Boolean) = copy(isSelected = isSelected)
    }
}
