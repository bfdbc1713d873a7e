// Stand-in for the Google Mobile Ads SDK: no real ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Reports loaded at once and ignores the request, unlike the real SDK's asynchronous load.
        adListener.onAdLoaded();
    }

    public void show() {
        Toast.makeText(context, "Ad " + adUnitId, Toast.LENGTH_LONG).show();
    }
}
