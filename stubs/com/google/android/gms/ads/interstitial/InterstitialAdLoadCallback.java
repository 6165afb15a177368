// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads; no usable version is served here).
// No ad is ever loaded: the callback InterstitialAd.load reports to.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
