package com.valnovel.notebook.storageutils

import android.content.Context
import android.content.Intent

object ExternalStorageUtils {

    /**
     * Offers the given text (the app's share message) to any app that takes plain text.
     */
    @JvmStatic
    fun shareApp(context: Context, text: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(sendIntent, null))
    }
}
