/*
 * Settings screen for the background image. It binds four seek bars to integer keys in the app's
 * shared preferences file, shows a StartApp banner at the top and an AdMob banner at the bottom
 * when online, and closes through a text button that first shows the shared interstitial. Every
 * bar move is written at once, so the screen keeps no state of its own to save on exit.
 */
package com.draralix.bordernotch.borderlight;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

/**
 * Edits the background image keys in the shared preferences file. MainActivity writes their
 * starting values.
 */
public class ImageSettingsActivity extends AppCompatActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_settings);

        // Load ads
        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner1(); // load banner ads top
        AdLoadBanner2(); // load banner ads bottom

        // Same file name that ImageProvider and the tests use, so all of them read and write one
        // preferences store.
        prefs = getSharedPreferences("com.draralix.bordernotch.borderlight", MODE_PRIVATE);

        bindSeekBarToPref(R.id.seekBarImageDesaturationLocked, Constants.PREF_IMAGE_DESATURATION_LOCKED);
        bindSeekBarToPref(R.id.seekBarImageDesaturationUnlocked, Constants.PREF_IMAGE_DESATURATION_UNLOCKED);
        bindSeekBarToPref(R.id.seekBarImageVisibilityLocked, Constants.PREF_IMAGE_VISIBILITY_LOCKED);
        bindSeekBarToPref(R.id.seekBarImageVisibilityUnlocked, Constants.PREF_IMAGE_VISIBILITY_UNLOCKED);

        TextView closeImageSettings = findViewById(R.id.closeImageSettings);
        closeImageSettings.setOnClickListener(new CloseImageListener());

        // Lets the window lay out past the screen's usual limits, such as under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * A missing key starts the bar at 0. The stored value is applied before the listener is
     * attached, so loading the value never writes it back.
     */
    private void bindSeekBarToPref(int viewID, String pref) {
        SeekBar seekbar = findViewById(viewID);
        seekbar.setProgress(prefs.getInt(pref, 0));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change is saved, including programmatic ones, since fromUser is
                // ignored. apply() writes asynchronously, so each step of a drag costs only an
                // in-memory update.
                prefs.edit().putInt(pref, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    class CloseImageListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The ad call returns at once, so the screen finishes whether or not an ad is shown.
            showInterstitial();
            finish();
        }
    }

    /**
     * Online, it adds a new StartApp Banner into the ads1 container, aligned to its bottom.
     * Offline, it hides top1 instead.
     */
    private void AdLoadBanner1()
    {
        if(CheckInternet.isNetworkAvailable(ImageSettingsActivity.this))
        {
            RelativeLayout RelativeLayout_Ads = findViewById(R.id.ads1);

            Banner aBanner = new Banner(this);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Puts the banner at the container's bottom edge, next to the settings below it.
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout_Ads.addView(aBanner, bannerParameters);
        }
        else
        {
            findViewById(R.id.top1).setVisibility(View.GONE);
        }
    }

    /**
     * Online, it requests an AdMob banner into adView; offline, it hides btm1.
     */
    private void AdLoadBanner2()
    {
        if(CheckInternet.isNetworkAvailable(ImageSettingsActivity.this))
        {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else
        {
            findViewById(R.id.btm1).setVisibility(View.GONE);
        }
    }

    private void showInterstitial()
    {
        AdmobAds_.showInterstitial();
    }
}
