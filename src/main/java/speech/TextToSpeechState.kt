package speech

/** Where an article's text-to-speech player stands. */
enum class TextToSpeechState {
    Init,
    Hide,
}
