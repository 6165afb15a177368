package com.valnovel.notebook.progressbar;

/**
 * Swap animation types
 */
public enum SwapdroidAnimation {
    /**
     * Declaration order sets ordinal() values, so reordering changes them.
     */
    POP,
    SIDE,
    SLIDE
}
