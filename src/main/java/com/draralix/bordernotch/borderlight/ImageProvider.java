package com.draralix.bordernotch.borderlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The background image, kept as Constants.BACKGROUND_IMAGE_FILENAME in the app's files.
 */
public class ImageProvider {

    public boolean hasImage(Context context) {
        return imageFile(context).exists();
    }

    /**
     * Returns null when no image is stored.
     */
    public Bitmap getImage(Context context) {
        return hasImage(context) ? BitmapFactory.decodeFile(imageFile(context).getPath()) : null;
    }

    /**
     * Stores the picked image and sets PREF_HAS_NEW_IMAGE, so a running wallpaper engine reloads
     * it. Throws when the content cannot be read or is not an image.
     */
    public void importFile(Uri uri, Context context) throws IOException {
        Bitmap image;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Not an image: " + uri);
        }
        try (FileOutputStream out = context.openFileOutput(Constants.BACKGROUND_IMAGE_FILENAME, Context.MODE_PRIVATE)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SharedPreferences prefs = context.getSharedPreferences("com.draralix.bordernotch.borderlight", Context.MODE_PRIVATE);
        // Listeners hear only a changed value: a flag still set from an earlier import is cleared first.
        prefs.edit().remove(Constants.PREF_HAS_NEW_IMAGE).apply();
        prefs.edit().putBoolean(Constants.PREF_HAS_NEW_IMAGE, true).apply();
    }

    private File imageFile(Context context) {
        return new File(context.getFilesDir(), Constants.BACKGROUND_IMAGE_FILENAME);
    }
}
