package com.jaltevio.edit.ui.add

import androidx.recyclerview.widget.RecyclerView

/** What the add-topics screen sends to its store. */
sealed class AddTopicsEvent {
    data class Clicked(val item: EditItem) : AddTopicsEvent()
    data class SearchChanged(val text: String) : AddTopicsEvent()
}

/** What the add-topics screen shows: the topics not yet followed, those matching the search, or none left. */
sealed class AddTopicsModel {
    object Empty : AddTopicsModel()
    data class Topics(val items: List<EditItem>) : AddTopicsModel()
    data class Filtered(val items: List<EditItem>) : AddTopicsModel()
    data class Error(val message: String) : AddTopicsModel()
    data class Search(val text: String, val items: List<EditItem>) : AddTopicsModel()
}

/** What the add-topics screen does once. */
sealed class AddTopicsSideEffect {
    object ShowSnackbar : AddTopicsSideEffect()
    data class OpenTopic(val topic: EditItem.Topic) : AddTopicsSideEffect()
}

/** A row of the add-topics list. */
sealed class EditItem {
    data class Topic(val id: String, val title: String) : EditItem()
}

/** A tap on a row of the add-topics list. */
sealed class TopicClickResult {
    data class Clicked(val item: EditItem) : TopicClickResult()
}

/** The add-topics list's layout manager: a vertical list (its rows have no header that would stick). */
class StickyHeadersLinearLayoutManager<T : RecyclerView.Adapter<*>>(context: android.content.Context?) :
    androidx.recyclerview.widget.LinearLayoutManager(context)
