/*
 * Two constants, Visible (ordinal 0) and Gone (ordinal 1).
 */
package com.valnovel.notebook.progressbar;

/**
 * Icon visibility
 */
public enum SwapdroidIcon {
    Visible,
    Gone
}
