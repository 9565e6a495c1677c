// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad service here: a
// load finishes with no ad, so the interstitial is never loaded and show() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "interstitial request for " + adUnitId + ": no ad service, nothing loaded");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
