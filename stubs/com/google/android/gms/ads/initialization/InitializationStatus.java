// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads; no usable version is served here).
// No ad is ever loaded: the status handed to OnInitializationCompleteListener (no adapters, so nothing in it).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
