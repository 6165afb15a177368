package com.valnovel.notebook.util

import android.content.Context

object Util {

    /**
     * A new name on each call, e.g. "IMG_1700000000000.jpg".
     */
    @JvmStatic
    fun getUniqueFileName(): String {
        return "IMG_" + System.currentTimeMillis() + ".jpg"
    }

    /**
     * A new name on each read, for a picture written out to be shared.
     */
    val uniqueFileNameShareFile: String
        get() = "Share_" + System.currentTimeMillis() + ".jpg"

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
