/*
 * Small helpers for activities and views: detect the soft keyboard showing or hiding, convert dp
 * to whole pixels, load an image URL into an ImageView with Glide, and show a short Toasty info
 * toast.
 */
package com.valnovel.notebook.utilskotlin

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import es.dmoral.toasty.Toasty
import kotlin.math.roundToInt

fun Activity.addKeyboardToggleListener(onKeyboardToggleAction: (shown: Boolean) -> Unit): KeyboardToggleListener? {
    val root = findViewById<View>(android.R.id.content)
    val listener = KeyboardToggleListener(root, onKeyboardToggleAction)
    // Returns null when the content view is missing; otherwise the listener is returned so the
    // caller can remove it later.
    root?.viewTreeObserver?.addOnGlobalLayoutListener(listener) ?: return null
    return listener
}

fun View.dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).roundToInt()

fun ImageView.loadImage(imageUrl: String) {
    Glide.with(this).load(imageUrl).into(this)
}

fun Activity.showToasty(message: String) {
    Toasty.info(this, message, Toast.LENGTH_SHORT).show()
}
