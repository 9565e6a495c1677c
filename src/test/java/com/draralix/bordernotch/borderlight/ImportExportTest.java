/*
 * Robolectric tests of copying settings to the clipboard and importing them back through
 * MainSettingsActivity's buttons, judged by the toast text and the stored preferences.
 * MainActivity is created first in each test so the preferences hold their starting values. Two
 * import forms are covered: the current bracketed text and an older form that prefixes a Base64
 * Java-serialized map. Bad input must leave the preferences untouched.
 */
package com.draralix.bordernotch.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Copy and import of the settings through the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    private static final String FAILED = "Failed to import settings!";
    private static final String IMPORTED = "Settings successfully imported from clipboard";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the file name matches the one the app uses.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.draralix.bordernotch.borderlight", 0);
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    private Activity settings;

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        settings = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
    }

    /**
     * Puts the text on the clipboard, presses import and returns the toast it produced, which is
     * how each test learns the outcome.
     */
    private String importClip(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("test", text));
        settings.findViewById(R.id.importSettings).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Builds the older clipboard form: the map is written with ObjectOutputStream and
     * Base64-encoded behind the marker prefix.
     */
    private static String oldFormat(Map<String, Object> settings) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(settings);
        }
        return "BORDERLIGHT_SET" + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void copyThenImportRestoresSettingsAndRebuildsScreen() {
        SeekBar radiusBottom = settings.findViewById(R.id.seekBarRadiusBottom);
        // 61 differs from the starting value, so after the import the stored 61 can only have come
        // from the copied text.
        radiusBottom.setProgress(61);
        settings.findViewById(R.id.copySettings).performClick();
        assertEquals("Settings copied to clipboard!", ShadowToast.getTextOfLatestToast());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.startsWith("[") && copied.endsWith("]"));

        // Both values are changed after the copy, so the import has to overwrite them: radius back
        // to 61, and speed back to the 10 that was stored when copying.
        radiusBottom.setProgress(5);
        ((SeekBar) settings.findViewById(R.id.seekBarSpeed)).setProgress(3);
        assertEquals(IMPORTED, importClip(copied));
        assertEquals(61, prefs.getInt(Constants.PREF_RADIUS_BOTTOM, 0));
        assertEquals(10, prefs.getInt(Constants.PREF_CYCLE_SPEED, 0));

        // A successful import finishes the screen and starts it again; opening that intent proves
        // the rebuilt bar reads the imported value.
        assertTrue(settings.isFinishing());
        Intent again = shadowOf(settings).getNextStartedActivity();
        Activity rebuilt = Robolectric.buildActivity(MainSettingsActivity.class, again).setup().get();
        assertEquals(61, ((SeekBar) rebuilt.findViewById(R.id.seekBarRadiusBottom)).getProgress());
    }

    @Test
    public void oldFormatImportApplies() throws Exception {
        Map<String, Object> old = new HashMap<>();
        old.put(Constants.PREF_RADIUS_TOP, 33);
        old.put(Constants.PREF_ENABLE_NOTCH, false);
        assertEquals(IMPORTED, importClip(oldFormat(old)));
        assertEquals(33, prefs.getInt(Constants.PREF_RADIUS_TOP, 0));
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, true));
    }

    @Test
    public void badClipboardsChangeNothing() throws Exception {
        // The copy is taken with the image enabled and the live value then set to false, so the
        // restore attempt below can be seen.
        prefs.edit().putBoolean(Constants.PREF_ENABLE_IMAGE, true).apply();
        String withImage = new SettingsSerializer(app).serialize();
        prefs.edit().putBoolean(Constants.PREF_ENABLE_IMAGE, false).apply();
        Map<String, ?> before = new HashMap<>(prefs.getAll());

        // No image is stored, so the imported enableimage is not restored.
        assertEquals(IMPORTED, importClip(withImage));
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, true));

        // Bracketed text that does not parse is rejected.
        assertEquals(FAILED, importClip("[not settings]"));
        Map<String, Object> foreign = new HashMap<>();
        foreign.put(Constants.PREF_RADIUS_TOP, 12);
        // A Date is not a settings value, so the whole map is refused and radius 12 is not applied
        // either.
        foreign.put("date", new Date());
        assertEquals(FAILED, importClip(oldFormat(foreign)));
        // Plain text in neither form draws its own message rather than FAILED.
        assertEquals("Clipboard does not contain Borderlight settings!", importClip("hello"));
        // An empty clipboard is reported as a failed import.
        clipboard.clearPrimaryClip();
        settings.findViewById(R.id.importSettings).performClick();
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // Taken after the image-enabled import above, this snapshot comparison shows that none of
        // the four bad clipboards changed any key.
        assertEquals(before, prefs.getAll());
    }
}
