/*
 * Runs the whole listening path in one Robolectric test: the activity is asked through its host
 * interface to play an article, the recorded engine is initialised by hand, and its spoken text,
 * stop state and queue mode are checked after each press of the play/pause control and after the
 * player is hidden.
 */
package com.jaltevio.texttospeech

import android.content.Intent
import android.speech.tts.TextToSpeech
import android.widget.Button
import com.jaltevio.main.ui.main.MainActivity
import com.jaltevio.texttospeech.ui.TextToSpeechPlayerFragment
import com.solrodor.news.ProgramStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import speech.TextToSpeechPlayerHost
import urlbuilder.ArticleUrlBuilder

/**
 * Listening to an article: the main activity, asked by the article screen (its [TextToSpeechPlayerHost]) to play
 * an article, shows its text-to-speech player, which reads the article over Android's engine; its control pauses
 * and plays again, and hiding the player stops the reading.
 */
@RunWith(RobolectricTestRunner::class)
class TextToSpeechPlayerTest {
    private val host = ProgramStart()

    @After
    fun tearDown() = host.stop()

    @Test
    fun thePlayerStartsPausesAndStops() {
        // Content is served and article URLs point at its base URL before the activity starts.
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        val main = ProgramStart.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)) as MainActivity
        // Waits for the player fragment to be attached, so the play request below finds it.
        ProgramStart.await("the set-up") { main.supportFragmentManager.findFragmentByTag("TextToSpeechPlayerFragment") != null }

        (main as TextToSpeechPlayerHost).playTextToSpeech("101", "Bridge reopens after repairs")
        ProgramStart.await("the reading") {
            ShadowTextToSpeech.getLastTextToSpeechInstance() != null && main.findViewById<Button>(R.id.btnTextToSpeechPlayPause).isShown
        }
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()!!)
        engine.onInitListener.onInit(TextToSpeech.SUCCESS) // the engine is up, as a device's reports it
        // Once the engine is initialised it has spoken exactly the title passed to
        // playTextToSpeech, as a single utterance.
        assertEquals(listOf("Bridge reopens after repairs"), engine.spokenTextList)
        val player = main.supportFragmentManager.findFragmentByTag("TextToSpeechPlayerFragment") as TextToSpeechPlayerFragment
        val control = main.findViewById<Button>(R.id.btnTextToSpeechPlayPause)
        assertTrue(control.isShown)
        assertEquals(main.getString(R.string.text_to_speech_pause), control.text.toString())

        // The first press pauses: the engine stops and the label flips to the play text.
        control.performClick()
        assertTrue(engine.isStopped)
        assertFalse(player.isPlaying)
        assertEquals(main.getString(R.string.text_to_speech_play), control.text.toString())

        // The second press speaks again rather than resuming, so the spoken list grows from one to
        // two.
        control.performClick()
        assertEquals(2, engine.spokenTextList.size)
        assertTrue(player.isPlaying)

        // Hiding ends playback and hides the player card.
        main.hideTextToSpeechPlayer()
        assertFalse(player.isPlaying)
        assertFalse(main.findViewById<android.view.View>(R.id.mcvPlayer).isShown)
        // The last speak call used QUEUE_FLUSH, so it replaced anything queued rather than adding
        // to it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.queueMode)
    }
}
