/*
 * Notch settings sub-screen. Five seek bars read and write the notch keys in the same shared
 * preferences file the other screens use, and each change is saved immediately. Top and bottom
 * banners load only when a network connection is present. The close link requests an interstitial,
 * then finishes back to the screen that opened this one.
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

public class NotchSettingsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before the seek bars are bound, since their listeners write through it.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notch_settings);

        // Load ads
        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner1(); // load banner ads top
        AdLoadBanner2(); // load banner ads bottom

        prefs = getSharedPreferences("com.draralix.bordernotch.borderlight", MODE_PRIVATE);

        bindSeekBarToPref(R.id.seekBarNotchWidth, "com.draralix.bordernotch.borderlight.notchwidth");
        bindSeekBarToPref(R.id.seekBarNotchHeight, "com.draralix.bordernotch.borderlight.notchheight");
        bindSeekBarToPref(R.id.seekBarNotchRadiusTop, "com.draralix.bordernotch.borderlight.notchradiustop");
        bindSeekBarToPref(R.id.seekBarNotchRadiusBottom, "com.draralix.bordernotch.borderlight.notchradiusbottom");
        bindSeekBarToPref(R.id.seekBarNotchFullness, "com.draralix.bordernotch.borderlight.notchfullnessbottom");

        TextView closeNotchSettings = findViewById(R.id.closeNotchSettings);
        closeNotchSettings.setOnClickListener(new CloseNotchListener());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Shows the stored value, or 0 if the key is missing, before attaching the listener, so
     * binding writes nothing. After that, every progress change is applied at once whatever
     * fromUser says; for example, dragging the width bar to 170 stores notchwidth as 170.
     */
    private void bindSeekBarToPref(int viewID, String pref) {
        SeekBar seekbar = findViewById(viewID);
        seekbar.setProgress(prefs.getInt(pref, 0));
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                prefs.edit().putInt(pref, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * No save step is needed on close, because each seek bar change was already applied.
     */
    class CloseNotchListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showInterstitial();
            finish();
        }
    }

    /**
     * Top banner goes into ads1 when a network connection is present; otherwise top1 is set to
     * GONE.
     */
    private void AdLoadBanner1()
    {
        if(CheckInternet.isNetworkAvailable(NotchSettingsActivity.this))
        {
            RelativeLayout RelativeLayout_Ads = findViewById(R.id.ads1);

            Banner aBanner = new Banner(this);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            RelativeLayout_Ads.addView(aBanner, bannerParameters);
        }
        else
        {
            findViewById(R.id.top1).setVisibility(View.GONE);
        }
    }

    /**
     * Bottom AdView loads a plain request when a network connection is present; otherwise btm1 is
     * set to GONE.
     */
    private void AdLoadBanner2()
    {
        if(CheckInternet.isNetworkAvailable(NotchSettingsActivity.this))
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called only from CloseNotchListener, just before the activity finishes.
     */
    private void showInterstitial()
    {
        AdmobAds_.showInterstitial();
    }

    private void loadAds()
    {

    }
}
