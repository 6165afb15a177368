// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads; no usable version is served here).
// No ad is ever loaded: a request is built as usual and never answered with an ad.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
