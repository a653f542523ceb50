package com.alsazo.remote.model.content

/**
 * The "type" labels of the content blocks in an article response.
 */
enum class ContentType(val type: String) {
    Paragraph("paragraph"),
    Image("image"),
    Video("video"),
    Gallery("gallery"),
    Tweet("twitter"),
    Instagram("instagram"),
    Embed("embed"),
    LiveEvent("live-event"),
    Podcast("podcast")
}
