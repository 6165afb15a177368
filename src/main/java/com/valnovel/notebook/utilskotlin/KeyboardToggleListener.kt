/*
 * Detects the soft keyboard on every layout pass: when the root view exceeds the content view in
 * height by more than 200dp, the keyboard counts as shown, and the callback fires only when that
 * state flips.
 */
package com.valnovel.notebook.utilskotlin

import android.view.View
import android.view.ViewTreeObserver

open class KeyboardToggleListener(
    private val root: View?,
    private val onKeyboardToggleAction: (shown: Boolean) -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    private var shown: Boolean = false
    override fun onGlobalLayout() {
        root?.let {
            val keypadHeight = it.rootView.height - it.height
            val isShown = keypadHeight > it.dpToPx(200f)
            if (shown != isShown) {
                onKeyboardToggleAction(isShown)
                shown = isShown
            }
        }
    }
}
