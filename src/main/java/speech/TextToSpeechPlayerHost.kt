package speech

/** The activity that hosts the text-to-speech player. */
interface TextToSpeechPlayerHost {
    fun playTextToSpeech(articleId: String, articleTitle: String)
    fun hideTextToSpeechPlayer()
}
