/*
 * The Action subscribed in onArticleClicked. It runs on the main thread after the tag chain
 * completes, and opens the tag's topic.
 */
package com.solrodor.news.bookmarks.ui.list

import android.content.Context
import com.solrodor.library.data.data.Tag
import io.reactivex.functions.Action

class TagTopicOpener(private val tapHandler: ArticleTapHandler,
                     private val context: Context,
                     private val tag: Tag) : Action {
  override fun run() {
    tapHandler.openTopic(context, tag)
  }
}
