/*
 * Intro screen for the border-light live wallpaper. On create it loads ads, jumps to
 * MainSettingsActivity if this app's live wallpaper is already active, seeds default settings into
 * the shared preferences file on first launch, then plays a fade-in animation and shows a button
 * that opens the system live-wallpaper chooser for BorderlightWallpaperService. When the user
 * comes back from the chooser with the wallpaper applied, onWindowFocusChanged sees the change and
 * moves on to the settings screen. The m_setup flag keeps that focus check from acting before the
 * defaults step has run.
 */
package com.draralix.bordernotch.borderlight;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

public class MainActivity extends AppCompatActivity {

    /**
     * Becomes true only after the defaults below are in place, so the focus check in
     * onWindowFocusChanged never runs before setup.
     */
    boolean m_setup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Load ads
        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner1(); // load banner ads top
        AdLoadBanner2(); // load banner ads bottom

        m_setup = false;

        // getWallpaperInfo returns null while a static wallpaper is active, so the null check must
        // come before the package comparison.
        WallpaperManager wpm = WallpaperManager.getInstance(this);
        // If the borderlight live wallpaper is already selected, open the settings activity instead
        if(wpm.getWallpaperInfo() != null && wpm.getWallpaperInfo().getPackageName().equals(getPackageName())) {
            // finish() only schedules the close, so the rest of onCreate, including the default
            // seeding and the animation, still runs on this path.
            showInterstitial();
            startActivity(new Intent(this, MainSettingsActivity.class));
            finish();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Set default values
        SharedPreferences prefs = getSharedPreferences("com.draralix.bordernotch.borderlight", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Written only while the defaults are not yet stored, so later launches keep the user's
        // values. The settings screens read these keys with 0 or false as the
        // fallback, so these writes decide what those screens first show.
        editor.putInt("com.draralix.bordernotch.borderlight.cyclespeed", 10);
        editor.putInt("com.draralix.bordernotch.borderlight.bordersize", 20);
        editor.putInt("com.draralix.bordernotch.borderlight.bordersizelockscreen", 20);
        editor.putInt("com.draralix.bordernotch.borderlight.radiusbottom", 76);
        editor.putInt("com.draralix.bordernotch.borderlight.radiustop", 96);
        editor.putBoolean("com.draralix.bordernotch.borderlight.enablenotch", true);
        editor.putBoolean("com.draralix.bordernotch.borderlight.enableimage", false);
        editor.putInt("com.draralix.bordernotch.borderlight.notchwidth", 158);
        editor.putInt("com.draralix.bordernotch.borderlight.notchheight", 80);
        editor.putInt("com.draralix.bordernotch.borderlight.notchradiustop", 28);
        editor.putInt("com.draralix.bordernotch.borderlight.notchradiusbottom", 50);
        editor.putInt("com.draralix.bordernotch.borderlight.notchfullnessbottom", 82);
        editor.putInt("com.draralix.bordernotch.borderlight.imagevisibilitylocked", 100);
        editor.putInt("com.draralix.bordernotch.borderlight.imagevisibilityunlocked", 40);
        editor.putInt("com.draralix.bordernotch.borderlight.imagedesaturationlocked", 0);
        editor.putInt("com.draralix.bordernotch.borderlight.imagedesaturationunlocked", 50);

        // cyclespeed alone marks whether defaults were ever stored. If it exists, the staged edits
        // are dropped without being committed, so a user who set bordersize to 35 keeps 35.
        if (!prefs.contains("com.draralix.bordernotch.borderlight.cyclespeed")) {
            editor.apply();
        }

        m_setup = true;

        // Chain: the window background fades from transparent to opaque black, starting after 300
        // ms and lasting 1000 ms. Then the title text fades in while it slides to -50 px. Then the
        // button fades from alpha 0 to 1. That totals about 300 + 1000 + 1000 + 1000 = 3300 ms.
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator mFadeAnim = ObjectAnimator.ofObject(getWindow().getDecorView(), "backgroundColor", new ArgbEvaluator(), 0x00000000, 0xFF000000);
        mFadeAnim.setInterpolator(new DecelerateInterpolator());
        mFadeAnim.setStartDelay(300);
        mFadeAnim.setDuration(1000);

        ObjectAnimator mTextAnim = ObjectAnimator.ofObject((View) findViewById(R.id.intro_title), "textColor", new ArgbEvaluator(), 0x00000000, 0xFFFFFFFF).setDuration(1000);
        ObjectAnimator mTranslateAnim = ObjectAnimator.ofFloat(findViewById(R.id.intro_title), "translationY", -50).setDuration(1000);
        ObjectAnimator mButtonAnim = ObjectAnimator.ofFloat(findViewById(R.id.intro_button), "alpha", 0, 1).setDuration(1000);

        mAnimatorSet.play(mFadeAnim);
        mAnimatorSet.play(mTextAnim).after(mFadeAnim);
        // with() ties the slide to the text fade, so both start when the background fade ends and
        // the button waits for both.
        mAnimatorSet.play(mTranslateAnim).with(mTextAnim);
        mAnimatorSet.play(mButtonAnim).after(mTextAnim);

        mAnimatorSet.start();

        findViewById(R.id.intro_button).setOnClickListener(new IntroButtonClickListener());

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so the black
        // background also reaches under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && m_setup) {
            WallpaperManager wpm = WallpaperManager.getInstance(this);
            if(wpm.getWallpaperInfo() != null && wpm.getWallpaperInfo().getPackageName().equals(getPackageName())) {
                startActivity(new Intent(this, MainSettingsActivity.class));
                finish();
            }
        }
    }

    /**
     * Names this app's wallpaper service in EXTRA_LIVE_WALLPAPER_COMPONENT, so the chooser opens
     * on that wallpaper rather than on a list.
     */
    class IntroButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(MainActivity.this, BorderlightWallpaperService.class));
            startActivity(intent);

            // Replaces the default activity transition with the app's fade animations for the
            // switch to the chooser.
            overridePendingTransition(R.anim.introfadein, R.anim.introfadeout);
        }
    }

    /**
     * Top banner: with a network connection a Banner view is added to ads1, aligned to its bottom.
     * Without one, top1 is set to GONE so it takes no layout space.
     */
    private void AdLoadBanner1()
    {
        if(CheckInternet.isNetworkAvailable(MainActivity.this))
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
     * Bottom banner: loads a request with no extra options into the layout's AdView. Without a
     * network connection, btm1 is set to GONE instead.
     */
    private void AdLoadBanner2()
    {
        if(CheckInternet.isNetworkAvailable(MainActivity.this))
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
     * Called only on the redirect path in onCreate, after createLoadInterstitial has run earlier
     * in the same method.
     */
    private void showInterstitial()
    {
        AdmobAds_.showInterstitial();
    }

    private void loadAds()
    {

    }

}
