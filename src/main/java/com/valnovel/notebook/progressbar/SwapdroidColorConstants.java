package com.valnovel.notebook.progressbar;

/**
 * Color values
 */
public interface SwapdroidColorConstants {
    // Background color
    String BACK_COLOR = "#12adc9";
    // Positive color
    String POSITIVE_COLOR = "#e25e20";
    // Negative color
    String NEGATIVE_COLOR = "#FFA9A7A8";
}
