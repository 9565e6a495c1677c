/*
 * Robolectric tests of the main, notch and image settings screens and of picking a background
 * image. MainActivity runs first in each test to write the starting preferences. Each screen is
 * checked for showing the stored values and saving changes at once. Image tests feed the chooser
 * result through the shadow content resolver and expect the image switch to end up on only when a
 * real image was decoded and stored.
 */
package com.draralix.bordernotch.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The main, notch and image settings screens, and picking the background image. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.draralix.bordernotch.borderlight", 0);

    @Before
    public void setUp() {
        Host.withoutPlayServices();
        // Creates MainActivity only for its side effect of writing starting values; the controller
        // is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() throws InterruptedException {
        Host.settleAds();
    }

    /** Checks that each bar shows its stored value, then moves it and checks the saved value. */
    private void assertBarsSave(Activity screen, int[] bars, String[] keys) {
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = screen.findViewById(bars[i]);
            // A default of -1 cannot match any bar's progress, so a missing key fails the check
            // instead of passing as 0.
            assertEquals(keys[i], prefs.getInt(keys[i], -1), bar.getProgress());
            // Moving to 3, or to 4 when already at 3, always changes the progress, so the change
            // listener is sure to fire and save.
            bar.setProgress(bar.getProgress() == 3 ? 4 : 3);
            assertEquals(keys[i], bar.getProgress(), prefs.getInt(keys[i], -1));
        }
    }

    @Test
    public void mainBarsAndNotchSwitchSave() {
        Activity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        assertBarsSave(settings,
                new int[]{R.id.seekBarSpeed, R.id.seekBarBorderSize, R.id.seekBarBorderSizeLockscreen, R.id.seekBarRadiusTop, R.id.seekBarRadiusBottom},
                new String[]{Constants.PREF_CYCLE_SPEED, Constants.PREF_BORDER_SIZE, Constants.PREF_BORDER_SIZE_LOCKSCREEN, Constants.PREF_RADIUS_TOP, Constants.PREF_RADIUS_BOTTOM});
        Switch notch = settings.findViewById(R.id.switchNotch);
        // The notch switch starts checked, matching the starting preferences.
        assertTrue(notch.isChecked());
        notch.setChecked(false);
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, true));
    }

    @Test
    public void pickedImageIsImportedAndEnabled() throws Exception {
        MainSettingsActivity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.switchImage)).setChecked(true);
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser wraps an ACTION intent for any image type, carried as EXTRA_INTENT.
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(MainSettingsActivity.PICK_IMAGE, chooser.requestCode);
        assertEquals("Please select an image first.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, true));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG is the smallest real image that BitmapFactory will decode, so the import
        // succeeds.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the picked URI makes the screen import the image and only then
        // turn the flag on.
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));
        assertTrue(new ImageProvider().hasImage(app));

        // With an image stored, the switch just saves.
        Switch image = settings.findViewById(R.id.switchImage);
        // Switching off and on again with an image already stored saves true and starts no second
        // chooser.
        image.setChecked(false);
        image.setChecked(true);
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));
        assertNull(shadowOf(settings).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledOrBadPickLeavesImageOff() {
        ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class).setup();
        MainSettingsActivity settings = controller.get();
        Switch image = settings.findViewById(R.id.switchImage);
        Uri text = Uri.parse("content://media/external/file/2");
        // Text bytes fail to decode, so ImageProvider throws before writing any file.
        shadowOf(app.getContentResolver()).registerInputStream(text, new ByteArrayInputStream("not an image".getBytes()));
        // Two cases: the chooser is cancelled, and an OK result points to content that is not an
        // image. Both must leave the switch and flag off.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            image.setChecked(true);
            Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
            shadowOf(settings).receiveResult(chooser, result, new Intent().setData(text));
            // Pausing and resuming checks that the off state holds after the screen comes back.
            controller.pause().resume();
            assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, true));
            assertFalse(image.isChecked());
        }
        // Neither failed pick may leave an image file behind.
        assertFalse(new ImageProvider().hasImage(app));
    }

    @Test
    public void openersStartNotchAndImageScreens() {
        Activity settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // Each opener button starts its settings screen as the next activity.
        settings.findViewById(R.id.showNotchSettings).performClick();
        assertEquals(NotchSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.showImageSettings).performClick();
        assertEquals(ImageSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notchScreenSavesBarsAndCloses() {
        Activity notch = Robolectric.buildActivity(NotchSettingsActivity.class).setup().get();
        assertBarsSave(notch,
                new int[]{R.id.seekBarNotchWidth, R.id.seekBarNotchHeight, R.id.seekBarNotchRadiusTop, R.id.seekBarNotchRadiusBottom, R.id.seekBarNotchFullness},
                new String[]{Constants.PREF_NOTCH_WIDTH, Constants.PREF_NOTCH_HEIGHT, Constants.PREF_NOTCH_RADIUS_TOP, Constants.PREF_NOTCH_RADIUS_BOTTOM, Constants.PREF_NOTCH_FULLNESS_BOTTOM});
        // The close button finishes the screen.
        notch.findViewById(R.id.closeNotchSettings).performClick();
        assertTrue(notch.isFinishing());
    }

    @Test
    public void imageScreenSavesBarsAndCloses() {
        Activity image = Robolectric.buildActivity(ImageSettingsActivity.class).setup().get();
        assertBarsSave(image,
                new int[]{R.id.seekBarImageDesaturationLocked, R.id.seekBarImageDesaturationUnlocked, R.id.seekBarImageVisibilityLocked, R.id.seekBarImageVisibilityUnlocked},
                new String[]{Constants.PREF_IMAGE_DESATURATION_LOCKED, Constants.PREF_IMAGE_DESATURATION_UNLOCKED, Constants.PREF_IMAGE_VISIBILITY_LOCKED, Constants.PREF_IMAGE_VISIBILITY_UNLOCKED});
        // The close button shows the interstitial and then finishes the screen.
        image.findViewById(R.id.closeImageSettings).performClick();
        assertTrue(image.isFinishing());
    }
}
