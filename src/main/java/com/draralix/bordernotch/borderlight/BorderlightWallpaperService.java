/*
 * Draws a live wallpaper: a black screen with a rotating rainbow sweep-gradient stroke along a
 * rounded outline of the display. The outline can have a notch cut into its top edge, and a
 * background image can sit behind it. Each engine builds the outline on every surface change and
 * again whenever a geometry preference changes. While visible, it redraws every frame by posting a
 * runnable back to its handler. The stroke grows in with an overshoot after a short delay, and
 * border width, image saturation and brightness blend from lock-screen values to unlocked values
 * as the keyguard is dismissed.
 */
package com.draralix.bordernotch.borderlight;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

public class BorderlightWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new BorderlightWallpaperEngine();
    }

    private class BorderlightWallpaperEngine extends Engine {

        /**
         * Unlock blend length in milliseconds; the shorter value below is used when unlocking
         * began within 200 ms of the wallpaper appearing.
         */
        private static final int UNLOCK_ANIMATION_MILLIS = 500;
        private static final int UNLOCK_ANIMATION_FAST_MILLIS = 120;
        /**
         * After the wallpaper becomes visible, the border waits this long, then grows in over
         * ANIMATION_MILLIS.
         */
        private static final int ANIMATION_DELAY_MILLIS = 300;
        private static final int ANIMATION_MILLIS = 1000;

        private SharedPreferences prefs;
        private SharedPreferences.OnSharedPreferenceChangeListener listener;
        private boolean visible;
        private boolean locked;
        /**
         * True in landscape; surfaceWidth and surfaceHeight then hold portrait dimensions and
         * draw() rotates the canvas instead.
         */
        private boolean rotated;
        /**
         * Set when the wallpaper became visible already unlocked, which makes unlockProgress()
         * return 1 straight away.
         */
        private boolean unlockedInstantly;
        private int surfaceWidth;
        private int surfaceHeight;
        private SurfaceHolder holder;
        /**
         * Same outline as path but with an inverse fill, so filling it paints everything outside
         * the outline.
         */
        private Path invPath;
        private Path path;
        private Handler handler;
        /**
         * showTime and unlockTime hold System.nanoTime() readings, not milliseconds.
         */
        private long showTime = 0;
        private long unlockTime = 0;
        private Paint blackFillPaint;
        private Paint borderPaint;
        private Paint imagePaint;
        private SweepGradient grad;
        private ColorMatrix cm;
        private ColorMatrix darken;
        private ColorMatrixColorFilter colorFilter;
        private Bitmap backgroundImage;
        /**
         * Posted to handler after each frame, so drawing loops until onVisibilityChanged(false) or
         * onDestroy removes it.
         */
        private Runnable drawWallpaper;

        private BorderlightWallpaperEngine() {
            drawWallpaper = new DrawRunnable();
            handler = new Handler();
        }

        @RequiresApi(api = Build.VERSION_CODES.O_MR1)
        @Nullable
        @Override
        public WallpaperColors onComputeColors() {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            return WallpaperColors.fromBitmap(bm);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            holder = surfaceHolder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Landscape dimensions are swapped so makePath() always builds a portrait outline;
            // draw() then rotates the canvas to fit it onto the landscape surface.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                surfaceWidth = height;
                surfaceHeight = width;
                rotated = true;
            } else {
                surfaceWidth = width;
                surfaceHeight = height;
                rotated = false;
            }

            blackFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            blackFillPaint.setStyle(Paint.Style.FILL);
            blackFillPaint.setColor(Color.BLACK);
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);

            imagePaint = new Paint();
            imagePaint.setColor(Color.WHITE);
            cm = new ColorMatrix();
            darken = new ColorMatrix();
            cm.postConcat(darken);
            colorFilter = new ColorMatrixColorFilter(cm);
            imagePaint.setColorFilter(colorFilter);

            // The gradient ends on the same blue it starts with, so the sweep shows no seam; it is
            // centred on the portrait surface and spun in draw() through its local matrix.
            grad = new SweepGradient(surfaceWidth / 2, surfaceHeight / 2, new int[]{0xFF0000FF, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF}, null);
            borderPaint.setShader(grad);

            prefs = BorderlightWallpaperService.this.getSharedPreferences("com.draralix.bordernotch.borderlight", Context.MODE_PRIVATE);
            // Removing the previous listener first keeps repeated surface changes from stacking
            // several listeners on the same preferences.
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
            listener = new PreferenceListener();
            prefs.registerOnSharedPreferenceChangeListener(listener);

            makePath();
            updateBackgroundImage();
        }

        /**
         * Builds the outline anticlockwise in portrait coordinates from the top-right corner:
         * across the top (optionally through the notch), down the left, across the bottom and up
         * the right. The notch width preference is a half-width, hence the doubling.
         */
        private void makePath() {
            float radiusTop = prefs.getInt(Constants.PREF_RADIUS_TOP, 0);
            float radiusBottom = prefs.getInt(Constants.PREF_RADIUS_BOTTOM, 0);
            float notchHeight = prefs.getInt(Constants.PREF_NOTCH_HEIGHT, 0);
            float notchWidth = prefs.getInt(Constants.PREF_NOTCH_WIDTH, 0) * 2;
            float notchRadiusTop = prefs.getInt(Constants.PREF_NOTCH_RADIUS_TOP, 0);
            float notchRadiusBottom = prefs.getInt(Constants.PREF_NOTCH_RADIUS_BOTTOM, 0);
            float notchFullnessBottom = prefs.getInt(Constants.PREF_NOTCH_FULLNESS_BOTTOM, 0) / 100f;
            // The outline is one pixel larger than the surface on every side, starting at x =
            // surfaceWidth + 1 and y = radiusTop - 1, so it sits just past the screen edges.
            float width = surfaceWidth + 2;
            float height = surfaceHeight + 2;

            float straightTopWidth = width - (radiusTop * 2);
            // The notch is centred in the straight part of the top edge. For example, width 1080
            // and radiusTop 40 give straightTopWidth 1002; a notch pref of 100 (200 px) leaves 401
            // on each side.
            float notchSpacingTop = (straightTopWidth - notchWidth) / 2;
            // Fullness slides the control point of the notch's lower corners from the horizontal
            // direction at 0% to the vertical one at 100%. For example, radius 20 at 50% gives
            // controlX 10 and controlY 10.
            float notchControlX = (1 - notchFullnessBottom) * notchRadiusBottom;
            float notchControlY = notchRadiusBottom - notchControlX;
            float notchBottomStraightLine = notchWidth - (2 * notchRadiusBottom);

            path = new Path();
            path.moveTo(width - 1, -1 + radiusTop);
            path.rQuadTo(0, -radiusTop, -radiusTop, -radiusTop);

            // The notch segments add up horizontally to 2*notchSpacingTop + notchWidth =
            // straightTopWidth and vertically to zero, matching the plain edge in the else branch.
            // The notch is skipped in landscape because the portrait top edge is then a side.
            if (!rotated && prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false)) {
                path.rLineTo(-notchSpacingTop + notchRadiusTop, 0);
                path.rQuadTo(-notchRadiusTop, 0, -notchRadiusTop, +notchRadiusTop);
                float notchSideHeight = notchHeight - notchRadiusTop - notchRadiusBottom;
                path.rLineTo(0, notchSideHeight);
                path.rQuadTo(-notchControlX, +notchControlY, -notchRadiusBottom, +notchRadiusBottom);
                path.rLineTo(-notchBottomStraightLine, 0);
                path.rQuadTo(-notchControlY, -notchControlX, -notchRadiusBottom, -notchRadiusBottom);
                path.rLineTo(0, -notchSideHeight);
                path.rQuadTo(0, -notchRadiusTop, -notchRadiusTop, -notchRadiusTop);
                path.rLineTo(-notchSpacingTop + notchRadiusTop, 0);
            } else {
                path.rLineTo(-straightTopWidth, 0);
            }
            path.rQuadTo(-radiusTop, 0, -radiusTop, radiusTop);

            float straightSide = height - (radiusTop + radiusBottom);
            path.rLineTo(0, straightSide);
            path.rQuadTo(0, radiusBottom, radiusBottom, radiusBottom);
            float straightBottom = width - (radiusBottom * 2);
            path.rLineTo(straightBottom, 0);
            path.rQuadTo(radiusBottom, 0, radiusBottom, -radiusBottom);
            path.rLineTo(0, -straightSide);

            path.close();

            // Filled in black after the stroke is drawn, this inverse path hides the outer half of
            // the stroke, so only the inner half of the border shows.
            invPath = new Path(path);
            invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        }

        private void draw() {
            if (visible) {
                updateLockState();

                Canvas canvas = holder.getSurface().lockHardwareCanvas();

                // mangle the canvas when in landscape mode
                if (rotated) {
                    // Rotating -90 degrees about the origin sends portrait x upward; translating
                    // down by the portrait width, which is the landscape height, brings the
                    // drawing back on screen.
                    Matrix matrix = new Matrix();
                    matrix.preRotate(-90);
                    matrix.postTranslate(0, surfaceWidth);
                    canvas.setMatrix(matrix);
                }

                long now = System.nanoTime();
                // runMillis counts from ANIMATION_DELAY_MILLIS after showTime, so it is negative
                // during the delay. For example, 800 ms after showing it is 500, giving animT 0.5.
                long actualRunTime = (now - (showTime + ANIMATION_DELAY_MILLIS * 1000000L));
                int runMillis = (int) (actualRunTime / 1000000);

                int animStage = Math.max(Math.min(runMillis, ANIMATION_MILLIS), 0);

                int lockedThickness = prefs.getInt(Constants.PREF_BORDER_SIZE_LOCKSCREEN, 20);
                int unlockedThickness = prefs.getInt(Constants.PREF_BORDER_SIZE, 20);
                // The width blends from the lock-screen size to the unlocked size, then is scaled
                // by the overshoot curve, which rises past 1 before settling at 1.
                float borderThickness = lerp(lockedThickness, unlockedThickness, unlockProgress());
                Interpolator animInterpolator = new OvershootInterpolator();
                float animT = (float) animStage / ANIMATION_MILLIS;
                borderThickness *= animInterpolator.getInterpolation(animT);

                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

                if (backgroundImage != null && prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false)) {
                    // The image is centred on the portrait surface; one larger than the surface
                    // gets negative offsets and is cropped evenly.
                    float imageX = (surfaceWidth - backgroundImage.getWidth()) / 2;
                    float imageY = (surfaceHeight - backgroundImage.getHeight()) / 2;

                    // The preferences are percentages of desaturation, inverted into saturation:
                    // 50 gives 0.5 and 100 gives 0, fully grey.
                    float lockedDesaturation = 1 - prefs.getInt(Constants.PREF_IMAGE_DESATURATION_LOCKED, 50) / 100f;
                    float unlockedDesaturation = 1 - prefs.getInt(Constants.PREF_IMAGE_DESATURATION_UNLOCKED, 50) / 100f;
                    float lockedVisibility = prefs.getInt(Constants.PREF_IMAGE_VISIBILITY_LOCKED,50)/100f;
                    float imageVisibility = lerp(lockedVisibility,prefs.getInt(Constants.PREF_IMAGE_VISIBILITY_UNLOCKED,50)/100f,unlockProgress());
                    // setSaturation replaces cm's contents, so concatenating darken below applies
                    // the brightness scale once per frame instead of compounding.
                    cm.setSaturation(lerp(lockedDesaturation, unlockedDesaturation, unlockProgress()));

                    // Visibility scales red, green and blue while alpha stays at 1, darkening the
                    // image toward black.
                    darken.setScale(imageVisibility,imageVisibility,imageVisibility,1);
                    cm.postConcat(new ColorMatrix(darken));
                    imagePaint.setColorFilter(new ColorMatrixColorFilter(cm));
                    canvas.drawBitmap(backgroundImage, imageX, imageY, imagePaint);
                }

                // The gradient angle in degrees grows with time at a rate set by cycle speed.
                // Speed 10 divides by 11^1.3 ≈ 22.6, about 44 degrees per second; speed 20 divides
                // by 1, giving 1000 degrees per second.
                float rotation = (float)(runMillis / Math.pow(21 - prefs.getInt(Constants.PREF_CYCLE_SPEED, 10), 1.3));
                Matrix matrix = new Matrix();
                matrix.preRotate(rotation, surfaceWidth / 2, surfaceHeight / 2);
                grad.setLocalMatrix(matrix);

                borderPaint.setStrokeWidth(borderThickness);
                // A stroke width of 0 would draw a one-pixel hairline, so the border is skipped
                // while the grow-in curve is still at zero.
                if (borderThickness > 0.001f) {
                    canvas.drawPath(path, borderPaint);
                }
                canvas.drawPath(invPath, blackFillPaint);

                holder.getSurface().unlockCanvasAndPost(canvas);
                // Schedules the next frame at once; the loop ends only when the callbacks are
                // removed.
                handler.post(drawWallpaper);
            }
        }

        private void updateBackgroundImage() {
            ImageProvider imageProvider = new ImageProvider();
            backgroundImage = imageProvider.getImage(getApplicationContext());
        }

        /**
         * Returns 0 while locked and 1 when fully unlocked, rising linearly in between. For
         * example, 250 ms into a 500 ms unlock it returns 0.5.
         */
        private float unlockProgress() {
            if (locked) {
                return 0;
            }
            if (unlockedInstantly) {
                // if we were unlocked before the wallpaper was first drawn, just return 1 immediately.
                return 1;
            }

            float unlockMillis = UNLOCK_ANIMATION_MILLIS;
            // Both times are nanoseconds, so 200000000 is 200 ms.
            if (unlockTime - showTime < 200000000) {  // started unlocking within 200ms of showing the wallpaper
                unlockMillis = UNLOCK_ANIMATION_FAST_MILLIS;
            }

            // Long division first truncates nanoseconds to whole milliseconds, then the float
            // division scales by the duration.
            return Math.min(1, (System.nanoTime() - unlockTime) / 1000000 / unlockMillis);
        }

        @SuppressLint("WrongConstant")
        private void updateLockState() {
            KeyguardManager myKM = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (myKM.inKeyguardRestrictedInputMode()) {
                locked = true;
            } else {
                if (locked) {
                    locked = false;
                    unlockTime = System.nanoTime();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                showTime = System.nanoTime();
                updateLockState();
                // Becoming visible while already unlocked skips the unlock blend. If the screen is
                // locked, the blend runs later, from the moment updateLockState sees the keyguard
                // go away.
                unlockedInstantly = !locked;  // if we're unlocked right away, set unlockedInstantly to true
                if (unlockedInstantly) {
                    unlockTime = 0;
                }
                handler.post(drawWallpaper);
            } else {
                handler.removeCallbacks(drawWallpaper);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawWallpaper);
            if (prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(listener);
            }
        }

        /**
         * Linear interpolation: by 0 gives from and by 1 gives to, e.g. lerp(20, 40, 0.25) = 25.
         */
        private float lerp(float from, float to, float by) {
            return from + by * (to - from);
        }

        class DrawRunnable implements Runnable {

            @Override
            public void run() {
                draw();
            }
        }

        /**
         * Outline geometry keys rebuild the path, and the new-image flag reloads the background.
         * Other keys need nothing here because draw() reads them every frame.
         */
        class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(Constants.PREF_ENABLE_NOTCH) ||
                        key.equals(Constants.PREF_RADIUS_TOP) ||
                        key.equals(Constants.PREF_RADIUS_BOTTOM) ||
                        key.equals(Constants.PREF_NOTCH_WIDTH) ||
                        key.equals(Constants.PREF_NOTCH_HEIGHT) ||
                        key.equals(Constants.PREF_NOTCH_RADIUS_TOP) ||
                        key.equals(Constants.PREF_NOTCH_RADIUS_BOTTOM) ||
                        key.equals(Constants.PREF_NOTCH_FULLNESS_BOTTOM)) {
                    synchronized (this) {
                        makePath();
                    }
                } else if (key.equals(Constants.PREF_HAS_NEW_IMAGE)) {
					if (prefs.getBoolean(Constants.PREF_HAS_NEW_IMAGE, false)) {
						// Clearing the flag fires this listener again for the same key, but that
						// call reads false and does nothing, so each flag set reloads the image
						// once.
						prefs.edit().putBoolean(Constants.PREF_HAS_NEW_IMAGE, false).apply();
						updateBackgroundImage();
					}
				}
            }
        }
    }
}
