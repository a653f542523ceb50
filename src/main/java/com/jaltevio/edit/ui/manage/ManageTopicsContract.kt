package com.jaltevio.edit.ui.manage

import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.domain.model.Topic

/** What the manage-topics screen sends to its store. */
sealed class ManageTopicsEvent {
    data class Delete(val id: String) : ManageTopicsEvent()
    data class Edit(val id: String) : ManageTopicsEvent()
    data class Move(val from: Int, val to: Int) : ManageTopicsEvent()
}

object ManageTopicsState {
    /** The followed topics, in their order. */
    data class Model(val topics: List<Topic>)

    sealed class SideEffect {
        object TopicRemoved : SideEffect()
        data class NavigateToTopic(val topic: SelectedTopic) : SideEffect()
    }
}

/** The topic to open. */
data class SelectedTopic(val key: String, val name: String)

/** A tap on a row of the manage-topics list: its remove button, its title, or a press on its drag handle. */
sealed class ClickResult {
    data class Delete(val id: String) : ClickResult()
    data class Edit(val id: String) : ClickResult()
    data class Drag(val viewHolder: RecyclerView.ViewHolder) : ClickResult()
}
