/*
 * Launcher screen: on creation it prepares the shared interstitial and bottom banner, then loads
 * three string arrays (names, icons, packages) that FrameGridAdapter shows as a three-column grid.
 * The start button shows the interstitial and opens SecondActivity. The arrays are matched by
 * index: the test finds the second cell named Notch Clock and opening the store page for its
 * package.
 */
package com.draralix.bordernotch.borderlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

/**
 * Launcher screen: a grid of promoted apps from res/values/apps.xml, and a start button that leads
 * on to SecondActivity.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Public static and filled only in onCreate, so they stay null until a HomeActivity has been
     * created. They must be set before the adapter is attached below.
     */
    public static List<String> appnamelist, appiconList, appopenlist;
    ImageView Start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner2();

        // Arrays.asList gives fixed-size lists over the resource arrays; the three arrays must
        // have equal lengths for the index match to hold.
        appnamelist = Arrays.asList(getResources().getStringArray(R.array.app_names));
        appiconList = Arrays.asList(getResources().getStringArray(R.array.app_icons));
        appopenlist = Arrays.asList(getResources().getStringArray(R.array.app_packages));

        RecyclerView grid = findViewById(R.id.grid);
        // Three cells per row.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(new FrameGridAdapter(this));

        Start = findViewById(R.id.start);
        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitial();
                startActivity(new Intent(HomeActivity.this, SecondActivity.class));
            }
        });
    }

    private void showInterstitial() {
        AdmobAds_.showInterstitial();
    }

    /**
     * Online, it loads an AdMob banner into adView; offline, it hides btm1 instead.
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
