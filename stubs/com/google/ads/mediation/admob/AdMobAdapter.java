// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (Google Mobile Ads SDK; no usable version is served here).
// Only names the adapter whose extras (npa=1) an AdRequest carries.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
