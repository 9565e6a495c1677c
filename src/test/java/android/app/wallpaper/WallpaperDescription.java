package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in methods that SDK 35 never
 * calls; its android-all for SDK 35 lacks it, so WallpaperManager fails to load without this empty
 * class on the test class path.
 */
public final class WallpaperDescription {
}
