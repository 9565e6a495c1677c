/*
 * Shows a screen with start, rate and more-apps buttons, and sets up ads when it is created, as
 * SecondActivity does. onCreate asks AdmobAds_ to create an interstitial for this activity and
 * loads a bottom banner, or hides the banner area when there is no network. Tapping start calls
 * AdmobAds_.showInterstitial and then opens FourActivity. Tapping rate opens this app's store
 * listing, and tapping more opens a developer page on the store, using the id held in
 * MainAds.MoreApps.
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

public class ThirdActivity extends AppCompatActivity {
    ImageView Start, RateApp, MoreApp, ShareApp;
    RelativeLayout  nativeAdContainer,NativeAdsStartApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third);

        // This runs before the listeners are attached, so it always comes before the Start
        // handler's showInterstitial call.
        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner2();

        Start = findViewById(R.id.start);
        RateApp = findViewById(R.id.rate);
        MoreApp = findViewById(R.id.more);

        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is called in the same click just before FourActivity is started, so the
                // next screen opens right after it.
                showInterstitial();

                Intent intent = new Intent(ThirdActivity.this, FourActivity.class);
                startActivity(intent);
            }
        });

        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String packageName = getPackageName();
                // The package id comes from getPackageName() at run time, so the listing always
                // matches the installed app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }
        });

        MoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer id is read from the static MainAds.MoreApps field each time the
                // button is tapped.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + MainAds.MoreApps));
                startActivity(intent);
            }
        });

    }
    private void AdLoadBanner2() {
        // Without a network connection the banner container btm1 is hidden instead of loading an
        // ad, so no empty banner space stays on screen.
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showInterstitial() {

        AdmobAds_.showInterstitial();

    }

    private void loadAds() {
    }
}
