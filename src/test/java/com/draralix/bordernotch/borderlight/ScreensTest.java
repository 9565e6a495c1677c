/*
 * Robolectric tests of the ad-supported screens: the home grid, the start-button chain from
 * HomeActivity to MainActivity, the rate and more links, banner loading online versus hiding
 * offline, and the interstitial fallback from AdMob to Facebook and then StartApp. Each test runs
 * with Play services unbindable and ends by waiting for Facebook SDK threads to finish, so ad
 * loads started in one test don't act in the next.
 */
package com.draralix.bordernotch.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The home grid, the screen chain, rate / more, banners and interstitials. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() {
        // With Play services unbindable, as on a phone without them, the Facebook SDK's bind to
        // the ad-id service fails.
        Host.withoutPlayServices();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits until no thread is inside the Facebook SDK, so a failing load from this test
        // cannot bind a service during the next one.
        Host.settleAds();
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String nextLink(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void gridShowsPlaceholderAndOpensStorePage() throws Exception {
        Activity home = Host.launch();
        // Index 1 is the second cell, which the resource arrays fill with Notch Clock.
        View cell = ((RecyclerView) home.findViewById(R.id.grid)).getChildAt(1);
        assertEquals("Notch Clock", ((TextView) cell.findViewById(R.id.appname)).getText().toString());
        ImageView icon = cell.findViewById(R.id.grid_image);
        // A top-left pixel in this grey shows the placeholder icon, not a loaded one.
        assertEquals(0xFF757575, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));

        icon.performClick();
        assertEquals(STORE + "com.draralix.notchclock", nextLink(home));
    }

    @Test
    public void eachStartShowsInterstitialAndOpensNextScreen() {
        Class<?>[][] chain = {
                {HomeActivity.class, SecondActivity.class}, {SecondActivity.class, ThirdActivity.class},
                {ThirdActivity.class, FourActivity.class}, {FourActivity.class, FiveActivity.class},
                {FiveActivity.class, MainActivity.class}};
        for (Class<?>[] step : chain) {
            Activity screen = open(step[0].asSubclass(Activity.class));
            // Cleared so that assertSame proves this click made FBLoadAd record the screen. The
            // AdMob interstitial never loads here, so showInterstitial falls back to Facebook with
            // the context stored when the screen was created.
            FBLoadAd.cnt = null;
            screen.findViewById(R.id.start).performClick();
            assertSame(screen, FBLoadAd.cnt);
            assertEquals(step[1].getName(), nextStarted(screen));
        }
    }

    @Test
    public void rateAndMoreOpenStorePages() {
        // All four screens link to this app's own store page.
        for (Class<? extends Activity> screen : new Class[]{SecondActivity.class, ThirdActivity.class, FourActivity.class, FiveActivity.class}) {
            Activity activity = open(screen);
            activity.findViewById(R.id.rate).performClick();
            assertEquals(STORE + "com.draralix.bordernotch.borderlight", nextLink(activity));
        }
        Activity third = open(ThirdActivity.class);
        third.findViewById(R.id.more).performClick();
        // Only ThirdActivity has a more button; it opens the developer page named by
        // MainAds.MoreApps.
        assertEquals("https://play.google.com/store/apps/developer?id=" + MainAds.MoreApps, nextLink(third));
    }

    @Test
    public void bannersLoadOnlineAndHideOffline() {
        Class<?>[] screens = {HomeActivity.class, SecondActivity.class, ThirdActivity.class, FourActivity.class, FiveActivity.class,
                MainActivity.class, MainSettingsActivity.class, NotchSettingsActivity.class, ImageSettingsActivity.class};
        for (Class<?> screen : screens) {
            ShadowLog.clear();
            Activity online = open(screen.asSubclass(Activity.class));
            assertEquals(View.VISIBLE, online.findViewById(R.id.btm1).getVisibility());
            // A log under the AdMob tag that starts with banner counts as a banner request.
            assertTrue(screen + " requests no AdMob banner", ShadowLog.getLogsForTag("AdMob").stream().anyMatch(log -> log.msg.startsWith("banner")));
            ViewGroup ads1 = online.findViewById(R.id.ads1);
            // Only screens with an ads1 container get the StartApp top banner; there it must be
            // the first child.
            if (ads1 != null) {
                assertTrue(ads1.getChildAt(0) instanceof Banner);
            }
        }
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CheckInternet report offline, so each screen must hide btm1,
        // and top1 where it exists.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Class<?> screen : screens) {
            Activity offline = open(screen.asSubclass(Activity.class));
            assertEquals(View.GONE, offline.findViewById(R.id.btm1).getVisibility());
            View top = offline.findViewById(R.id.top1);
            if (top != null) {
                assertEquals(View.GONE, top.getVisibility());
            }
        }
    }

    @Test
    public void interstitialFallsBackToFacebookThenStartApp() throws InterruptedException {
        Activity screen = open(SecondActivity.class);
        // Cleared so that the not-null check proves this call created a Facebook interstitial.
        FBLoadAd.interstitialAd = null;
        ShadowLog.clear();
        AdmobAds_.showInterstitial();
        assertNotNull(FBLoadAd.interstitialAd);
        // The Facebook load fails off the network; its error path asks StartApp for an ad.
        Host.settleAds();
        // Exactly one StartApp log: the fallback ran once after the Facebook load failed.
        assertEquals(1, ShadowLog.getLogsForTag("StartApp").size());
        // The shared context is still the screen created above, because only
        // createLoadInterstitial replaces it.
        assertSame(screen, AdmobAds_.context);
    }
}
