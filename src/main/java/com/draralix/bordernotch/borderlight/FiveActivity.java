/*
 * Start screen with start and rate buttons and a banner slot. On creation it asks AdmobAds_ to
 * load an interstitial, and it loads the banner if a network is available. The start button shows
 * that interstitial and then opens MainActivity. The rate button opens the app's store page.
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

public class FiveActivity extends AppCompatActivity {
    ImageView  Start , MoreApp, RateApp, ShareApp;
    RelativeLayout nativeAdContainer,NativeAdsStartApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_five);
        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner2();
        Start = findViewById(R.id.start);
        RateApp = findViewById(R.id.rate);


        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the interstitial requested in onCreate.
                showInterstitial();

                Intent intent = new Intent(FiveActivity.this,MainActivity.class);
                startActivity(intent);

            }
        });

        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the store listing address from this app's own package name, so it follows
                // whatever application id the app is installed under.
                String packageName = getPackageName();

                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName));
                FiveActivity.this.startActivity(browseIntent);

            }
        });

    }




    private void AdLoadBanner2() {
        // Without a network the banner's container is hidden entirely, so the empty ad slot takes
        // no space.
        if (CheckInternet.isNetworkAvailable(FiveActivity.this)) {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } else {
            RelativeLayout btm=findViewById(R.id.btm1) ;
            btm.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showInterstitial() {
        AdmobAds_.showInterstitial( );
    }
}
