package com.jaltevio.texttospeech.ui

import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.jaltevio.data.news.db.article.ArticleDbo
import com.solrodor.news.initializer.DependencyGraph
import io.realm.kotlin.ext.query
import com.jaltevio.texttospeech.R

/**
 * The main activity's text-to-speech player: reads the article aloud (its headline, then the stored article's lead
 * text and paragraphs) and shows its title while playing, with a play/pause control (the engine has no pause: a pause
 * stops it, a play reads the article again).
 */
class TextToSpeechPlayerFragment : Fragment() {
    private var textToSpeech: TextToSpeech? = null
    private var ready = false
    private var titleView: TextView? = null
    private var playPauseButton: Button? = null
    private var articleId = ""
    private var articleTitle = ""
    private var lastUtteranceId = ""

    var isPlaying = false
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            titleView = TextView(context).also { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
            playPauseButton = Button(context).apply {
                id = R.id.btnTextToSpeechPlayPause
                setOnClickListener { if (isPlaying) pause() else play() }
            }.also { addView(it) }
            showPlaying()
        }

    /** Reads the article: at once when the player is shown, else once its view is up (the host adds it on demand). */
    fun loadArticle(articleId: String, articleTitle: String) {
        if (articleId.isEmpty()) return
        this.articleId = articleId
        this.articleTitle = articleTitle
        titleView?.text = articleTitle
        if (view != null) startReading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView?.text = articleTitle
        if (articleId.isNotEmpty()) startReading()
    }

    private fun startReading() {
        // The engine starts asynchronously: the article is read once it is up.
        if (textToSpeech == null) {
            textToSpeech = TextToSpeech(requireContext()) { status ->
                ready = status == TextToSpeech.SUCCESS
                play()
            }
            textToSpeech?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}

                override fun onDone(utteranceId: String?) {
                    view?.post {
                        if (utteranceId == lastUtteranceId) {
                            isPlaying = false
                            showPlaying()
                        }
                    }
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {}
            })
        } else {
            play()
        }
    }

    fun play() {
        if (!ready || articleId.isEmpty()) return
        articleText().also { lastUtteranceId = "$articleId-${it.lastIndex}" }.forEachIndexed { index, text ->
            textToSpeech?.speak(text, if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null, "$articleId-$index")
        }
        isPlaying = true
        showPlaying()
    }

    /** The headline, then the lead text and paragraphs (without their markup) of the article as stored when it was opened. */
    private fun articleText(): List<String> {
        val article = DependencyGraph.init(requireContext()).realm.query<ArticleDbo>("id == $0", articleId).first().find()
        val paragraphs = article?.content.orEmpty().mapNotNull { it.paragraphContentDbo?.body }
        return listOf(articleTitle) + listOfNotNull(article?.leadText) +
            paragraphs.map { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).toString() }
    }

    fun pause() {
        textToSpeech?.stop()
        isPlaying = false
        showPlaying()
    }

    fun stopPlayback() {
        pause()
    }

    private fun showPlaying() {
        playPauseButton?.setText(if (isPlaying) R.string.text_to_speech_pause else R.string.text_to_speech_play)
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
