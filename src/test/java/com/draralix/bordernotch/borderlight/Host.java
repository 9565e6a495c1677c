package com.draralix.bordernotch.borderlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Android's part, as Robolectric plays it: a launcher that starts the app's MAIN/LAUNCHER activity,
 * and a wallpaper host that binds BorderlightWallpaperService and shows its engine a surface.
 */
public class Host {
    public static final int WIDTH = 1080, HEIGHT = 2340;

    /** Resolves the launcher entry through the PackageManager and starts it as a launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Like a phone without Google Play services: the Facebook SDK's bind to the ad-id service fails. */
    public static void withoutPlayServices() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /**
     * Idles the main looper until no thread has been inside the Facebook SDK for a while: its loads
     * end (in onError, with no network here) within the test that started them, and none binds
     * a service in the next one.
     */
    public static void settleAds() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 4 && i < 200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .anyMatch(frame -> frame.getClassName().startsWith("com.facebook.ads"));
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** The activity's window at phone size. */
    public static Bitmap screenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void save(Bitmap bitmap, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A surface whose canvas draws into one bitmap, the frame. */
    public static class BitmapSurfaceHolder extends BaseSurfaceHolder {
        public final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

        public BitmapSurfaceHolder() {
            mSurface = new Surface() {
                @Override
                public Canvas lockHardwareCanvas() {
                    return new Canvas(frame);
                }

                @Override
                public void unlockCanvasAndPost(Canvas canvas) {
                }
            };
        }

        @Override public void onUpdateSurface() {}
        @Override public void onRelayoutContainer() {}
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) {}
    }

    /**
     * Binds the app's wallpaper service, found through its manifest entry, creates its engine on the given surface at phone size, makes it
     * visible and waits out the border's grow-in (300 ms + 1 s on the real clock) before the first
     * frame.
     */
    public static WallpaperService.Engine showWallpaper(BitmapSurfaceHolder surface) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveService(bind, 0).serviceInfo.name;
        WallpaperService service = Robolectric.buildService(Class.forName(name).asSubclass(WallpaperService.class), bind).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        Thread.sleep(1400);
        drawFrame();
        return engine;
    }

    /** Runs the engine's next posted frame; its draw loop re-posts itself, so the looper never idles. */
    public static void drawFrame() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }
}
