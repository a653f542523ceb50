package media

enum class ContentType { YOUTUBE_VIDEO, JW_VIDEO, EMBED }
