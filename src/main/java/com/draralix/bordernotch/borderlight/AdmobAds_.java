/*
 * Holds one app-wide AdMob interstitial and the Context of the screen that last created it. Each
 * screen calls createLoadInterstitial in onCreate. Later, showInterstitial shows that ad if it has
 * loaded, or else hands the stored Context to FBLoadAd.
 */
package com.draralix.bordernotch.borderlight;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial each screen asks for: AdMob's when it has loaded, otherwise Facebook's through
 * FBLoadAd.
 */
public class AdmobAds_ {

    public static InterstitialAd mInterstitialAd;
    public static Context context;

    public static void createLoadInterstitial(Context ctx) {
        context = ctx;
        // Each call replaces the previous ad and context, so a show always uses the request made
        // by the most recently created screen.
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(MainAds.admob_Interstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            FBLoadAd.facebookInterstitialAd(context);
        }
    }
}
