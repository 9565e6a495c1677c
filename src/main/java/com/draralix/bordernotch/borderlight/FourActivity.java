/*
 * Fourth screen of the start chain: on creation it prepares the shared interstitial and the bottom
 * banner. Its start button shows the interstitial and then opens FiveActivity. Its rate button
 * opens this app's Play Store page.
 */
package com.draralix.bordernotch.borderlight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Fourth screen: ads, a rate button, and a start button that leads on to FiveActivity.
 */
public class FourActivity extends AppCompatActivity {
    ImageView Start, RateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four);

        // Re-arms the shared interstitial with this activity as the context, so a fallback ad
        // shown from this screen is tied to it.
        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner2();

        Start = findViewById(R.id.start);
        RateApp = findViewById(R.id.rate);

        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show call does not wait for the ad: the next screen is started in the same
                // click whether or not an ad appears.
                showInterstitial();
                startActivity(new Intent(FourActivity.this, FiveActivity.class));
            }
        });

        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built from getPackageName(), so it follows the installed package
                // rather than a fixed id.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        });
    }

    private void showInterstitial() {
        AdmobAds_.showInterstitial();
    }

    /**
     * Online, it requests an AdMob banner into adView; offline, it hides the whole btm1 bar so no
     * empty ad space is left.
     */
    private void AdLoadBanner2() {
        if (CheckInternet.isNetworkAvailable(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            RelativeLayout btm1 = findViewById(R.id.btm1);
            btm1.setVisibility(View.GONE);
        }
    }
}
