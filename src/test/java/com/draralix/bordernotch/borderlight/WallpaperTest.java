/*
 * Tests MainActivity's intro, its hand-off to settings once the wallpaper is active, and the
 * frames and colours of the wallpaper engine. All the tests share one SharedPreferences file:
 * MainActivity fills it with defaults, and the tests change it between frames to steer what the
 * engine draws. Each engine test runs MainActivity first, so the defaults are in place before
 * anything is drawn.
 */
package com.draralix.bordernotch.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The intro, the hand-off to settings, and the wallpaper engine's frames. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preference file that MainActivity writes and the engine reads; mode 0 is private
     * mode.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.draralix.bordernotch.borderlight", 0);
    /**
     * The picker intent must name this component, and the hand-off test sets it as the active
     * wallpaper.
     */
    private final ComponentName service = new ComponentName(app, BorderlightWallpaperService.class);

    @Test
    public void introWritesDefaultsAndOpensPicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First-run defaults are a bottom radius of 76, a notch width of 158 and the notch turned
        // on; the zero and false fallbacks make a missing key fail.
        assertEquals(76, prefs.getInt(Constants.PREF_RADIUS_BOTTOM, 0));
        assertEquals(158, prefs.getInt(Constants.PREF_NOTCH_WIDTH, 0));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false));

        // Moves the main looper's clock on four seconds so that posted work runs; after that the
        // intro button is fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View button = main.findViewById(R.id.intro_button);
        assertEquals(1f, button.getAlpha(), 0f);
        button.performClick();
        // The click must open the system's live-wallpaper picker preset to this service, using the
        // intro fade animations.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(service, picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(R.anim.introfadein, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.introfadeout, shadowOf(main).getPendingTransitionExitAnimationResourceId());

        // A later launch keeps what the user set.
        prefs.edit().putInt(Constants.PREF_RADIUS_BOTTOM, 30).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The second setup leaves the 30 in place, so defaults are not written over existing
        // values.
        assertEquals(30, prefs.getInt(Constants.PREF_RADIUS_BOTTOM, 0));
    }

    @Test
    public void activeWallpaperHandsOffToSettings() throws Exception {
        Host.withoutPlayServices();
        MainActivity picking = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The system's picker sets it, with a permission that only the system holds.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // Once this service is the active wallpaper, regaining window focus must start
        // MainSettingsActivity and finish the intro.
        WallpaperManager.getInstance(app).setWallpaperComponent(service);
        picking.onWindowFocusChanged(true);
        assertEquals(MainSettingsActivity.class.getName(), shadowOf(picking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picking.isFinishing());

        // A new launch with the wallpaper already active goes straight to settings.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainSettingsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        Host.settleAds();
    }

    @Test
    public void engineRebuildsNotchAndUsesLockScreenSize() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.BitmapSurfaceHolder surface = new Host.BitmapSurfaceHolder();
        Host.showWallpaper(surface);
        Bitmap frame = surface.frame;
        // With the defaults, the notch at y 40 across the top centre is black, while the screen
        // centre and x 30 stay transparent.
        int middle = Host.HEIGHT / 2;
        assertEquals(Color.BLACK, frame.getPixel(Host.WIDTH / 2, 40));
        assertEquals(Color.TRANSPARENT, frame.getPixel(Host.WIDTH / 2, middle));
        assertEquals(Color.TRANSPARENT, frame.getPixel(30, middle));

        // Turning the notch off and asking for an 80 px lock-screen border, with the keyguard in
        // restricted input mode, makes the next frame use the lock-screen size.
        prefs.edit().putBoolean(Constants.PREF_ENABLE_NOTCH, false).putInt(Constants.PREF_BORDER_SIZE_LOCKSCREEN, 80).apply();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Host.drawFrame();
        // The notch is gone, and x 30 now falls inside the 80 px border, so it is opaque.
        assertEquals(Color.TRANSPARENT, frame.getPixel(Host.WIDTH / 2, 40));
        assertEquals(255, Color.alpha(frame.getPixel(30, middle)));
    }

    @Test
    public void engineReloadsImportedImageAndComputesColors() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.BitmapSurfaceHolder surface = new Host.BitmapSurfaceHolder();
        WallpaperService.Engine engine = Host.showWallpaper(surface);
        // With no image, the engine reports 0xFFE91E63 as its primary colour.
        assertEquals(0xFFE91E63, engine.onComputeColors().getPrimaryColor().toArgb());

        Bitmap red = Bitmap.createBitmap(Host.WIDTH, Host.HEIGHT, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Writes a fully red PNG to the cache, then imports it through ImageProvider.
        File png = new File(app.getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new ImageProvider().importFile(Uri.fromFile(png), app);
        // The default of true makes a missing key fail; after the import the new-image flag reads
        // false.
        assertFalse(prefs.getBoolean(Constants.PREF_HAS_NEW_IMAGE, true));

        prefs.edit().putBoolean(Constants.PREF_ENABLE_IMAGE, true).apply();
        Host.drawFrame();
        // With the image turned on and a frame redrawn, the opaque, red-dominant centre shows that
        // the imported picture is drawn.
        int centre = surface.frame.getPixel(Host.WIDTH / 2, Host.HEIGHT / 2);
        assertEquals(255, Color.alpha(centre));
        assertTrue(Color.red(centre) > Color.green(centre));
    }
}
