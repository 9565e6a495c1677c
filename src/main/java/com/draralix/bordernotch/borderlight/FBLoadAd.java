/*
 * Loads a full-screen interstitial ad and shows it as soon as it finishes loading, falling back to
 * a StartAppAd ad if loading fails. The ad and the context are kept in static fields, so each call
 * replaces the previous ones.
 */
package com.draralix.bordernotch.borderlight;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class FBLoadAd {


    public static InterstitialAd interstitialAd;

    public static void facebookInterstitialAd(final Context context) {
        try {

            // Stored statically so the listener's onAdLoaded can call show() on this same
            // instance.
            interstitialAd = new InterstitialAd(context, MainAds.fb_Interstitial);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // When loading fails, an ad from the other network is shown instead, using the
                    // same context.
                    StartAppAd.showAd(context);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
            cnt = context;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context cnt;
}
