/*
 * Preference keys shared by the wallpaper engine and its settings, stored in one preferences file,
 * plus a background image file name. Integer keys hold pixel sizes or percentages; the enable keys
 * and the new-image flag are booleans.
 */
package com.draralix.bordernotch.borderlight;

public class Constants {
    /**
     * Unlocked border stroke width in pixels; the wallpaper reads it and its lock-screen
     * counterpart with a default of 20.
     */
    public static final String PREF_BORDER_SIZE = "com.draralix.bordernotch.borderlight.bordersize";
    /**
     * Higher is faster: the wallpaper divides elapsed time by (21 - value)^1.3, so values near 20
     * spin fastest.
     */
    public static final String PREF_CYCLE_SPEED = "com.draralix.bordernotch.borderlight.cyclespeed";
    public static final String PREF_RADIUS_TOP = "com.draralix.bordernotch.borderlight.radiustop";
    public static final String PREF_RADIUS_BOTTOM = "com.draralix.bordernotch.borderlight.radiusbottom";
    public static final String PREF_ENABLE_NOTCH = "com.draralix.bordernotch.borderlight.enablenotch";
    /**
     * Half of the notch width; the path builder doubles it.
     */
    public static final String PREF_NOTCH_WIDTH = "com.draralix.bordernotch.borderlight.notchwidth";
    public static final String PREF_NOTCH_HEIGHT = "com.draralix.bordernotch.borderlight.notchheight";
    public static final String PREF_NOTCH_RADIUS_TOP = "com.draralix.bordernotch.borderlight.notchradiustop";
    public static final String PREF_NOTCH_RADIUS_BOTTOM = "com.draralix.bordernotch.borderlight.notchradiusbottom";
    /**
     * Percentage from 0 to 100 that shapes the curve of the notch's lower corners.
     */
    public static final String PREF_NOTCH_FULLNESS_BOTTOM = "com.draralix.bordernotch.borderlight.notchfullnessbottom";
    public static final String PREF_ENABLE_IMAGE = "com.draralix.bordernotch.borderlight.enableimage";
    /**
     * Percentage of colour removed from the image; 100 renders it grey.
     */
    public static final String PREF_IMAGE_DESATURATION_LOCKED = "com.draralix.bordernotch.borderlight.imagedesaturationlocked";
    public static final String PREF_IMAGE_DESATURATION_UNLOCKED = "com.draralix.bordernotch.borderlight.imagedesaturationunlocked";
    /**
     * Percentage of brightness the image keeps.
     */
    public static final String PREF_IMAGE_VISIBILITY_LOCKED= "com.draralix.bordernotch.borderlight.imagevisibilitylocked";
    public static final String PREF_IMAGE_VISIBILITY_UNLOCKED = "com.draralix.bordernotch.borderlight.imagevisibilityunlocked";
    public static final String PREF_BORDER_SIZE_LOCKSCREEN = "com.draralix.bordernotch.borderlight.bordersizelockscreen";
    /**
     * Set to true when a new image is ready; the wallpaper clears it and reloads the image.
     */
    public static final String PREF_HAS_NEW_IMAGE = "com.draralix.bordernotch.borderlight.hasnewimage";

    public static final String BACKGROUND_IMAGE_FILENAME = "bg.png";
}
