package com.jaltevio.video.util

import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import com.jaltevio.domain.model.content.VideoContent

/** A video to play, with the article and topic it is in. */
data class VideoInput(val articleUi: ArticleUi?, val topic: Topic?, val content: VideoContent)
