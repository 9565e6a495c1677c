/*
 * Main settings screen. It binds five seek bars and two switches straight to the shared
 * preferences file, saving each change at once with apply(). It opens the notch and image
 * sub-screens behind an interstitial, and exports or imports all settings through the clipboard.
 * Turning the image switch on with no stored image opens an image picker; onActivityResult stores
 * the chosen file through ImageProvider and sets enableimage, and onResume syncs the switch to
 * that key. Import accepts a BORDERLIGHT_SET prefix followed by Base64 of a serialized Map, or a
 * bracketed string for SettingsSerializer, and on success restarts the activity so every control
 * rereads its value.
 */
package com.draralix.bordernotch.borderlight;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MainSettingsActivity extends AppCompatActivity {

    /**
     * Request code that links the picker result in onActivityResult back to the image switch.
     */
    public static final int PICK_IMAGE = 1;

    // Types that may appear in settings exported by the old version
    private static final Set<String> OLD_SETTINGS_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Float",
            "java.lang.Long",
            "java.lang.Number"));

    boolean importSucceeded = true;

    /**
     * Assigned in onCreate before any listener is attached, since every listener writes through
     * it.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Load ads
        AdmobAds_.createLoadInterstitial(this);
        AdLoadBanner1(); // load banner ads top
        AdLoadBanner2(); // load banner ads bottom

        prefs = getSharedPreferences("com.draralix.bordernotch.borderlight", MODE_PRIVATE);

        // Bind seekbars
        bindSeekBarToPref(R.id.seekBarSpeed, "com.draralix.bordernotch.borderlight.cyclespeed");
        bindSeekBarToPref(R.id.seekBarBorderSize, "com.draralix.bordernotch.borderlight.bordersize");
        bindSeekBarToPref(R.id.seekBarBorderSizeLockscreen, "com.draralix.bordernotch.borderlight.bordersizelockscreen");
        bindSeekBarToPref(R.id.seekBarRadiusBottom, "com.draralix.bordernotch.borderlight.radiusbottom");
        bindSeekBarToPref(R.id.seekBarRadiusTop, "com.draralix.bordernotch.borderlight.radiustop");

        // Bind switches and menu openers
        {
            Switch switchNotch = findViewById(R.id.switchNotch);
            // Each switch gets its saved state before its listener is attached, so restoring the
            // state writes nothing and, for the image switch, opens no picker.
            switchNotch.setChecked(prefs.getBoolean("com.draralix.bordernotch.borderlight.enablenotch", false));
            switchNotch.setOnCheckedChangeListener(new NotchSwitchListener());

            Switch switchImage = findViewById(R.id.switchImage);
            switchImage.setChecked(prefs.getBoolean("com.draralix.bordernotch.borderlight.enableimage", false));
            switchImage.setOnCheckedChangeListener(new ImageSwitchListener());

            TextView showNotchMenu = findViewById(R.id.showNotchSettings);
            showNotchMenu.setOnClickListener(new NotchSettingsOpener());

            TextView showImageMenu = findViewById(R.id.showImageSettings);
            showImageMenu.setOnClickListener(new ImageSettingsOpener());

            TextView copySettings = findViewById(R.id.copySettings);
            copySettings.setOnClickListener(new CopySettingsListener());

            TextView importSettings = findViewById(R.id.importSettings);
            importSettings.setOnClickListener(new ImportSettingsListener());
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        new ImageProvider().importFile(data.getData(), this);
                        prefs.edit().putBoolean("com.draralix.bordernotch.borderlight.enableimage", true).apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                        prefs.edit().putBoolean("com.draralix.bordernotch.borderlight.enableimage", false).apply();
                    }
                } else prefs.edit().putBoolean("com.draralix.bordernotch.borderlight.enableimage", false).apply();
            } else prefs.edit().putBoolean("com.draralix.bordernotch.borderlight.enableimage", false).apply();
        } else prefs.edit().putBoolean("com.draralix.bordernotch.borderlight.enableimage", false).apply();
    }

    /**
     * Shows the stored int, or 0 when the key is missing, then writes every progress change back,
     * including programmatic ones, since fromUser is ignored. setProgress runs before the listener
     * is set, so the initial value is not written back. Stored values range from 0 to the seek
     * bar's max set in the layout.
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

    // Deserializer for exported settings from the old version
    public boolean deserializePrefsOld(String prefs) {
        // Decodes Base64, reads one object, and copies each map entry into the preferences by its
        // runtime type. apply() runs only after the whole map has been copied, so any failure
        // along the way returns false and writes nothing. Base64.decode rejects malformed input
        // with IllegalArgumentException, which the Throwable handler catches.
        SharedPreferences mySPR = getSharedPreferences("com.draralix.bordernotch.borderlight", MODE_PRIVATE);
        ObjectInputStream input = null;
        ByteArrayInputStream bais = null;

        try {
            bais = new ByteArrayInputStream(Base64.decode(prefs, Base64.DEFAULT));
            // resolveClass is called for each class descriptor in the stream. A name outside
            // OLD_SETTINGS_CLASSES throws InvalidClassException, an IOException, which ends the
            // read. Number is on the list because serialized Integer, Float and Long also carry
            // the descriptor of their superclass Number.
            input = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!OLD_SETTINGS_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unsupported type in settings");
                    }
                    return super.resolveClass(desc);
                }
            };

            // A top-level object that is not a Map fails this cast with ClassCastException, which
            // the Throwable handler catches.
            Map entries = (Map<String, ?>) input.readObject();
            try { input.close(); } catch (IOException e2) {}
            try { bais.close(); } catch (IOException e2) {}

            SharedPreferences.Editor prefsEdit = mySPR.edit();
            Iterator<Map.Entry<String, Object>> entryIt = entries.entrySet().iterator();

            // For example, bordersize mapped to Integer 20 goes through putInt, and enablenotch
            // mapped to Boolean true goes through putBoolean. A Set is stored as a string set
            // without checking its elements. A null value fails every instanceof check and then
            // throws NullPointerException at getClass, so it aborts the import like an unknown
            // type.
            while (entryIt.hasNext()) {
                Map.Entry<String, Object> curr = entryIt.next();
                if (curr.getValue() instanceof Boolean) {
                    prefsEdit.putBoolean(curr.getKey(), (Boolean)curr.getValue());
                    continue;
                } else if (curr.getValue() instanceof String) {
                    prefsEdit.putString(curr.getKey(), (String)curr.getValue());
                    continue;
                } else if (curr.getValue() instanceof Integer) {
                    prefsEdit.putInt(curr.getKey(), (Integer)curr.getValue());
                    continue;
                } else if (curr.getValue() instanceof Float) {
                    prefsEdit.putFloat(curr.getKey(), (Float)curr.getValue());
                    continue;
                } else if (curr.getValue() instanceof Long) {
                    prefsEdit.putLong(curr.getKey(), (Long)curr.getValue());
                    continue;
                } else if (curr.getValue() instanceof Set) {
                    prefsEdit.putStringSet(curr.getKey(), (Set<String>)curr.getValue());
                    continue;
                } else {
                    throw new IllegalArgumentException("Type " + curr.getValue().getClass().getName() + " is unknown");
                }
            }
            prefsEdit.apply();

        } catch (IOException e) {
            return false;
        } catch (Throwable e) {
            // Any other failure, such as data that is not a Map of supported values, writes nothing
            return false;
        } finally {
            // Closes whatever was opened on the failure paths, where the early close after
            // readObject was skipped.
            if (input != null) {
                try { input.close(); } catch (IOException e2) {}
            }
            if (bais != null) {
                try { bais.close(); } catch (IOException e2) {}
            }
        }

        return importSucceeded;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recheck image checkbox to ensure it's unticked if the user didn't properly set an image.
        Switch switchImage = findViewById(R.id.switchImage);
        // onActivityResult runs before onResume, so the key already reflects the picker's outcome.
        // The switch, left checked while the picker was open, is reset to match.
        switchImage.setChecked(prefs.getBoolean("com.draralix.bordernotch.borderlight.enableimage", false));
    }

    /**
     * Top banner: a Banner is added to ads1 when a network connection is present; otherwise top1
     * is set to GONE.
     */
    private void AdLoadBanner1()
    {
        if(CheckInternet.isNetworkAvailable(MainSettingsActivity.this))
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
     * Bottom banner: an AdRequest is loaded into adView when a network connection is present;
     * otherwise btm1 is set to GONE.
     */
    private void AdLoadBanner2()
    {
        if(CheckInternet.isNetworkAvailable(MainSettingsActivity.this))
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

    /**
     * Requested before either sub-screen is opened.
     */
    private void showInterstitial()
    {
        AdmobAds_.showInterstitial();
    }

    private void loadAds()
    {

    }

    /**
     * Writes the toggle straight to enablenotch; the notch shape values are edited in
     * NotchSettingsActivity.
     */
    class NotchSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            prefs.edit().putBoolean("com.draralix.bordernotch.borderlight.enablenotch", checked).apply();
        }
    }

    /**
     * Turning the switch on with no stored image opens the picker instead of writing the key, and
     * the key is then set in onActivityResult. Turning it off, or on when ImageProvider already
     * has an image, writes the value directly.
     */
    class ImageSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (checked && !new ImageProvider().hasImage(MainSettingsActivity.this)) {
                Intent openDirect = new Intent();
                openDirect.setType("image/*");
                openDirect.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(openDirect, "Select image"), PICK_IMAGE);
                Toast.makeText(MainSettingsActivity.this, "Please select an image first.", Toast.LENGTH_LONG).show();
            } else {
                prefs.edit().putBoolean("com.draralix.bordernotch.borderlight.enableimage", checked).apply();
            }
        }
    }

    class NotchSettingsOpener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showInterstitial();
            startActivity(new Intent(MainSettingsActivity.this, NotchSettingsActivity.class));
        }
    }

    class ImageSettingsOpener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showInterstitial();
            startActivity(new Intent(MainSettingsActivity.this, ImageSettingsActivity.class));
        }
    }

    /**
     * Export goes through SettingsSerializer alone. A null result counts as failure and leaves the
     * clipboard untouched.
     */
    class CopySettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            SettingsSerializer ss = new SettingsSerializer(MainSettingsActivity.this);
            String settingsRepresentation = ss.serialize();

            if (settingsRepresentation != null) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Borderlight settings", settingsRepresentation);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MainSettingsActivity.this, "Settings copied to clipboard!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(MainSettingsActivity.this, "Failed to export settings!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any exception is reported as a failed import. This includes an empty clipboard, or a clip
     * without text, where getPrimaryClip or getText returns null.
     */
    class ImportSettingsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // This local prefs holds the clipboard text and hides the preferences field inside
                // this method.
                String prefs = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

                // BORDERLIGHT_SET is 15 characters, so substring(15) strips exactly the prefix;
                // for example, BORDERLIGHT_SETabc passes abc to the decoder.
                if (prefs.startsWith("BORDERLIGHT_SET")) {
                    if (deserializePrefsOld(prefs.substring(15))) {
                        Toast.makeText(MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                        // Restarting with the same intent rebuilds the screen, so the seek bars
                        // and switches read the imported values.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                    }
                } else if (prefs.startsWith("[") && prefs.endsWith("]")) {
                    SettingsSerializer ss = new SettingsSerializer(MainSettingsActivity.this);
                    if(ss.deserialize(prefs)) {
                        Toast.makeText(MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(MainSettingsActivity.this, "Clipboard does not contain Borderlight settings!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
