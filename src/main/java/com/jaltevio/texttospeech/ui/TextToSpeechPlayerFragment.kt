package com.jaltevio.texttospeech.ui

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** The main activity's text-to-speech player: reads the article's title aloud and shows it while playing. */
class TextToSpeechPlayerFragment : Fragment() {
    private var textToSpeech: TextToSpeech? = null
    private var ready = false
    private var titleView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).also { titleView = it }

    fun loadArticle(articleId: String, articleTitle: String) {
        if (articleId.isEmpty()) return
        titleView?.text = articleTitle
        // The engine starts asynchronously: the first article is read once it is up.
        val speech = textToSpeech ?: TextToSpeech(requireContext()) { status ->
            ready = status == TextToSpeech.SUCCESS
            if (ready) textToSpeech?.speak(articleTitle, TextToSpeech.QUEUE_FLUSH, null, articleId)
        }.also { textToSpeech = it }
        if (ready) speech.speak(articleTitle, TextToSpeech.QUEUE_FLUSH, null, articleId)
    }

    fun stopPlayback() {
        textToSpeech?.stop()
    }

    override fun onDestroy() {
        textToSpeech?.shutdown()
        textToSpeech = null
        super.onDestroy()
    }

    companion object {
        fun newInstance() = TextToSpeechPlayerFragment()
    }
}
