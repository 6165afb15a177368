// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads; no usable version is served here).
// No ad is ever loaded: the error a failed ad reports.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
