// Stand-in for the Google Mobile Ads SDK: no real ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
