package speech

/** The activity that hosts the text-to-speech player. */
interface TextToSpeechPlayerHost {
    fun playTextToSpeech(articleId: String, articleTitle: String)
    fun hideTextToSpeechPlayer()

    /** The article pages' names for the two. */
    fun showPlayer(articleId: String, articleTitle: String) = playTextToSpeech(articleId, articleTitle)

    fun hidePlayer() = hideTextToSpeechPlayer()
}
