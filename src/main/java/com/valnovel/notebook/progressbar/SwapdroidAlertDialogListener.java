/*
 * Callback with one method, OnClick, taking no arguments and returning nothing.
 */
package com.valnovel.notebook.progressbar;

public interface SwapdroidAlertDialogListener {
        void OnClick();
}
