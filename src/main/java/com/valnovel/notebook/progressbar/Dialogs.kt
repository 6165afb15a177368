/*
 * Provides stateless helpers for an information dialog and for resource lookups. ShowInfoDialog
 * configures a SwapdroidAlertDialog through its builder and ends with build(). The dialog cannot
 * be cancelled, and only the negative button is visible, labelled OK. Its icon is looked up by
 * drawable name while the app runs. The other helpers only resolve resource ids, colours and
 * drawables.
 */
package com.valnovel.notebook.progressbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.valnovel.notebook.R

object Dialogs {

    fun ShowInfoDialog(title: String?, message: String?, mContext: Context, activity: Activity, theicon: String?) {

        SwapdroidAlertDialog
            .Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .isMessageVisible(true)
            .setBackgroundColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(mContext, R.color.black))))
            .setNegativeBtnText(activity.resources.getString(R.string.button_ok))
            .isNegativeVisible(true)
            .setPositiveBtnBackground(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(mContext, R.color.daynightbutton))))
            .setPositiveBtnText(activity.resources.getString(R.string.button_ok))
            .isPositiveVisible(false)
            .setNegativeBtnBackground(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(mContext, R.color.daynightbutton))))
            .setAnimation(SwapdroidAnimation.POP)
            .isCancellable(false)
            .setIcon(
                mContext.resources.getIdentifier(theicon, "drawable", mContext.packageName),
                SwapdroidIcon.Visible
            )
            .OnNegativeClicked(object : SwapdroidAlertDialogListener {
                override fun OnClick() {

                }
            }).build()
    }

    /**
     * Maps a drawable name to its id in this package. An unknown name gives 0.
     */
    fun StringToResId(drw: String?, context: Context): Int {
        return context.resources.getIdentifier(drw, "drawable", context.packageName)
    }

    fun getColor(context: Context, color: Int): Int {
        // A null theme means theme attributes in the colour are not resolved.
        val theColor: Int = ResourcesCompat.getColor(context.resources, color, null);

        return theColor
    }

    fun getDrawable(context: Context, drawable: Int): Drawable? {
        // Uses a null theme, like getColor above.
        val theDrawable = ResourcesCompat.getDrawable(context.resources, drawable, null)

        return theDrawable
    }
}
