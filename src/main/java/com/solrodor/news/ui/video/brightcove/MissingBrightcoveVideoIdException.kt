/*
 * Error carrying the topic, article short id and position of an item that has no video id.
 */
package com.solrodor.news.ui.video.brightcove

class MissingBrightcoveVideoIdException(
    topicName: String,
    articleShortId: String,
    orderInParent: Int
) : Exception("[$topicName] articleShortId=$articleShortId, orderInParent=$orderInParent, you need to pass a video id!")
