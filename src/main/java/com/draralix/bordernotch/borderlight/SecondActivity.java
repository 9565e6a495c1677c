/*
 * Shows a screen with a start button and a rate button, and sets up ads when it is created.
 * onCreate asks AdmobAds_ to create an interstitial for this activity and loads a bottom banner.
 * Tapping start calls AdmobAds_.showInterstitial and then opens ThirdActivity. Tapping rate opens
 * the store listing for this app's own package.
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

public class SecondActivity extends AppCompatActivity {
    ImageView Start, RateApp;
    RelativeLayout nativeAdContainer, NativeAdsStartApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);


        // This runs before the click listeners are attached, so it always comes before the Start
        // handler's AdmobAds_.showInterstitial call.
        AdmobAds_.createLoadInterstitial(this);

        AdLoadBanner2();

        Start = findViewById(R.id.start);
        RateApp = findViewById(R.id.rate);

        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The interstitial call and the startActivity call run in the same click, so
                // ThirdActivity is launched right after it.
                showInterstitial();
                Intent intent = new Intent(SecondActivity.this, ThirdActivity.class);
                startActivity(intent);
            }
        });

        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String packageName = getPackageName();
                // The listing address is built from getPackageName() at run time, so it follows
                // whatever package id the app is installed under.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showInterstitial() {

        AdmobAds_.showInterstitial();
    }

    private void AdLoadBanner2() {
        // With no network the banner container btm1 is hidden instead of loading an ad, so no
        // empty banner area is left on screen.
        if (CheckInternet.isNetworkAvailable(this)) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);


        } else {
            RelativeLayout btm1 = findViewById(R.id.btm1);
            btm1.setVisibility(View.GONE);

        }
    }

    private void loadAds() {
    }
}
