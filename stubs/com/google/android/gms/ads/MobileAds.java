// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads; no usable version is served here).
// No ad is ever loaded: initialising finds no ad network and reports at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() { });
    }
}
