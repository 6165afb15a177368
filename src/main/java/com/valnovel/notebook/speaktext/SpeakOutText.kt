package com.valnovel.notebook.speaktext

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import java.util.Locale

/**
 * Reads a note's text aloud through the system TextToSpeech engine in the default locale. Text
 * asked for before the engine is ready is spoken as soon as it is.
 */
class SpeakOutText(context: Context) : TextToSpeech.OnInitListener {

    private var ready = false
    private var pending: String? = null
    private val tts: TextToSpeech = TextToSpeech(context.applicationContext, this)

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            tts.language = Locale.getDefault()
            ready = true
            pending?.let { speakOut(it) }
            pending = null
        } else {
            Log.e("SpeakOutText", "TextToSpeech init failed: $status")
        }
    }

    fun speakOut(text: String) {
        if (!ready) {
            pending = text
            return
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "SpeakOutText")
    }

    fun onDestroy() {
        tts.stop()
        tts.shutdown()
    }
}
