/*
 * Wraps SwapdroidProgressBar into a progress dialog that counts itself up. showProgressDialog
 * opens the dialog at 0 and starts progress, which adds 1 and posts the next step every 50 ms
 * until 100, then hides the dialog. showOnlyProgressDialog opens the dialog without counting, so
 * the caller must end it with hideProgressdialog. The counter lives in the companion object, so
 * all instances share it.
 */
package com.valnovel.notebook.progressbar

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler

import androidx.core.content.res.ResourcesCompat

import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs

class Progressbar(context: Activity) {

    private val mContext: Activity
    private val prefs: Prefs

    init {
        mContext = context
        prefs = Prefs(context)
    }

    fun showProgressDialog(message: String?, theicon: String?) {
        SwapdroidProgressBar.showDialog(
            mContext,
            message,
            false,
            mContext.resources.getIdentifier(theicon, "drawable", mContext.packageName)
        )

        SwapdroidProgressBar.updateMessageAndProgress(message, 0)
        // Resetting before progress() makes each new dialog start counting from 0.
        currentProgress = 0
        progress()
    }

    fun showOnlyProgressDialog(message: String?, theicon: String?) {
        SwapdroidProgressBar.showDialog(
            mContext,
            message,
            true,
            R.drawable.alert_icon
        )

        SwapdroidProgressBar.updateMessageAndProgress(message, 0)
        currentProgress = 0
    }

    /**
     * Increments synchronously, then posts the UI update 50 ms later. From 0 the first tick shows
     * "1% Progress Done."; reaching 100 takes about 100 × 50 ms = 5 s. When the counter is already
     * 100 or more, nothing is posted.
     */
    fun progress() {
        if (currentProgress < 100) {
            currentProgress = currentProgress + 1
            // Handler() binds to the calling thread's Looper, so the call must come from a thread
            // that has one, such as the main thread.
            Handler().postDelayed({
                SwapdroidProgressBar.updateMessageAndProgress(currentProgress.toString() + "% Progress Done.", currentProgress)

                if (currentProgress == 100) {
                    SwapdroidProgressBar.hideDialog()
                } else {
                    progress()
                }
            }, 50)
        }
    }

    fun hideProgressdialog() {
        SwapdroidProgressBar.hideDialog()
    }

    fun StringToResId(drw: String?, context: Context): Int {
        return context.resources.getIdentifier(drw, "drawable", context.packageName)
    }

    fun getColor(context: Context, color: Int): Int {
        return ResourcesCompat.getColor(context.resources, color, null)
    }

    fun getDrawable(context: Context, drawable: Int): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, drawable, null)
    }

    companion object {
        /**
         * Shared by all instances, so opening another dialog resets the count of any dialog still
         * ticking.
         */
        private var currentProgress = 0
    }
}
