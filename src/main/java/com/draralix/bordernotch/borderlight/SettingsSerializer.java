/*
 * Exports a fixed set of border and notch settings from the app's private SharedPreferences as a
 * short text string, and imports such a string back. serialize reads each known key, strips the
 * shared package prefix and joins "name:value" pairs with underscores. It then gzips the text,
 * Base64-encodes it and wraps it in square brackets. deserialize reverses these steps and stores
 * only names found in the two key sets built by the constructor. Those sets therefore decide both
 * what is exported and what an import may change.
 */
package com.draralix.bordernotch.borderlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SettingsSerializer {

    /**
     * Both sets hold full prefixed key names, and membership in one of them decides whether a
     * value is stored as an int or a boolean.
     */
    private Set<String> booleans = new HashSet<>();
    private Set<String> ints = new HashSet<>();

    /**
     * Stripped on export and added back on import, so the names in the string stay short; it must
     * match the prefix used in the key sets, or imported names will not be found.
     */
    private static final String COMMON_PREFIX = "com.draralix.bordernotch.borderlight.";

    private SharedPreferences prefs;
    private Context context;

    public SettingsSerializer(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("com.draralix.bordernotch.borderlight", Context.MODE_PRIVATE);
        ints.add("com.draralix.bordernotch.borderlight.bordersize");
        ints.add("com.draralix.bordernotch.borderlight.bordersizelockscreen");
        ints.add("com.draralix.bordernotch.borderlight.cyclespeed");
        ints.add("com.draralix.bordernotch.borderlight.imagedesaturationlocked");
        ints.add("com.draralix.bordernotch.borderlight.imagedesaturationunlocked");
        ints.add("com.draralix.bordernotch.borderlight.imagevisibilitylocked");
        ints.add("com.draralix.bordernotch.borderlight.imagevisibilityunlocked");
        ints.add("com.draralix.bordernotch.borderlight.notchfullnessbottom");
        ints.add("com.draralix.bordernotch.borderlight.notchwidth");
        ints.add("com.draralix.bordernotch.borderlight.notchheight");
        ints.add("com.draralix.bordernotch.borderlight.notchradiusbottom");
        ints.add("com.draralix.bordernotch.borderlight.notchradiustop");
        ints.add("com.draralix.bordernotch.borderlight.radiustop");
        ints.add("com.draralix.bordernotch.borderlight.radiusbottom");
        booleans.add("com.draralix.bordernotch.borderlight.enablenotch");
        booleans.add("com.draralix.bordernotch.borderlight.enableimage");
    }

    public String serialize() {
        return encode(serializeUnencoded());
    }

    public boolean deserialize(String encoded) {
        try {
            // Example: the decoded text "bordersize:12_enablenotch:1" splits into two pairs;
            // bordersize is found in ints and stored as 12, and enablenotch is found in booleans
            // and stored as true.
            String[] values = decode(encoded).split("_");
            SharedPreferences.Editor editor = prefs.edit();
            for (String value : values) {
                // A pair without a colon makes kv[1] throw, and a non-numeric int value throws in
                // parseInt; either lands in the catch before apply runs, so nothing from the
                // string is saved. Names found in neither set are skipped.
                String[] kv = value.split(":");
                String key = COMMON_PREFIX + kv[0];
                if (ints.contains(key)) {
                    editor.putInt(key, Integer.parseInt(kv[1]));
                } else if (booleans.contains(key)) {
                    // Any value other than "0" counts as true, which matches the "1"/"0" written
                    // by serializeBoolean.
                    boolean boolVal = !kv[1].equals("0");
                    // enableimage is written only when ImageProvider reports an image, so an
                    // import cannot turn on the image option without one; other booleans are
                    // written as given.
                    if (!key.equals("com.draralix.bordernotch.borderlight.enableimage") || new ImageProvider().hasImage(context)) {
                        editor.putBoolean(key, boolVal);
                    }
                }
            }
            // All edits are applied together in one batch, after every pair has parsed.
            editor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String serializeUnencoded() {
        StringBuilder sb = new StringBuilder();
        // The flag keeps a leading underscore off the first int. The boolean loop always prepends
        // '_', which relies on the ints set being non-empty; the constructor fills it with 14
        // keys.
        boolean first = true;
        // HashSet order is not fixed, so pairs may appear in any order; deserialize handles each
        // pair on its own, so order does not matter.
        for (String s : ints) {
            if (!first) {
                sb.append('_');
            }
            first = false;
            sb.append(serializeInt(s));
        }
        for (String s : booleans) {
            sb.append('_');
            sb.append(serializeBoolean(s));
        }
        return sb.toString();
    }

    private String encode(String s) {
        try {
            // The string length is only the buffer's starting capacity; the buffer grows as
            // needed.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(s.length());
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(s.getBytes());
            // Closing the gzip stream finishes it and writes its trailer, so it must happen before
            // toByteArray reads the compressed bytes.
            gzip.close();
            byte[] compressed = bos.toByteArray();
            bos.close();
            // NO_WRAP keeps the result on one line. decode removes the surrounding brackets again.
            return "[" + new String(Base64.encode(compressed, Base64.NO_WRAP)) + "]";
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the method returns null, so serialize can return null as well.
            return null;
        }
    }

    private String decode(String s) throws IOException {
        try {
            // This drops the first and last characters without checking that they are brackets;
            // input shorter than two characters throws, and the catch below turns that into an
            // IOException.
            ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(s.substring(1, s.length() - 1), Base64.NO_WRAP));
            GZIPInputStream gis = new GZIPInputStream(bis);
            StringBuilder sb = new StringBuilder();
            byte[] tmp = new byte[32];
            int bytesRead = -1;
            // Reads up to 32 decompressed bytes at a time and appends each chunk as text, using
            // the platform default charset, as encode does.
            while ((bytesRead = gis.read(tmp)) != -1) {
                sb.append(new String(tmp, 0, bytesRead));
            }
            gis.close();
            bis.close();
            return sb.toString();
        } catch (Exception e) {
            // Bad Base64, bad gzip data and slicing errors all surface as IOException, which
            // deserialize catches and reports by returning false.
            throw new IOException(e);
        }
    }

    private String serializeInt(String key) {
        // A key that was never set exports as 0; for example, an unset notchwidth becomes
        // "notchwidth:0".
        return key.replace(COMMON_PREFIX, "") + ":" + Integer.toString(prefs.getInt(key, 0));
    }

    private String serializeBoolean(String key) {
        // An unset boolean exports as "0", so on import it is stored as false.
        return key.replace(COMMON_PREFIX, "") + ":" + (prefs.getBoolean(key, false) ? "1" : "0");
    }
}
