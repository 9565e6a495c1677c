/*
 * Drives the app's start as a user meets it, running under Robolectric: it launches the home
 * screen, then runs MainActivity and shows the wallpaper engine on a bitmap surface. It checks
 * both results and saves a picture of each under target/. MainActivity has to be set up before the
 * wallpaper is shown, because it writes the default shape that the engine draws.
 */
package com.draralix.bordernotch.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: what a user's launcher and wallpaper host do, with pictures of both under target/. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeAndWallpaperDrawsBorder() throws Exception {
        Activity home = Host.launch();
        System.out.println("Started " + home.getClass().getName() + ", picture: target/home.png");
        Host.save(Host.screenshot(home), "home.png");
        assertEquals(HomeActivity.class, home.getClass());
        RecyclerView grid = home.findViewById(R.id.grid);
        // The grid must hold three laid-out entries, and the first is labelled Edge Lighting.
        assertEquals(3, grid.getChildCount());
        assertEquals("Edge Lighting", ((TextView) grid.getChildAt(0).findViewById(R.id.appname)).getText().toString());

        // The user reaches MainActivity, which writes the wallpaper's default shape, and sets it.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The holder keeps what the engine draws as a bitmap, and the test reads it back through
        // its frame field.
        Host.BitmapSurfaceHolder surface = new Host.BitmapSurfaceHolder();
        Host.showWallpaper(surface);
        Bitmap frame = surface.frame;
        System.out.println("Bound " + BorderlightWallpaperService.class.getName() + ", frame: target/wallpaper.png");
        Host.save(frame, "wallpaper.png");
        // The corner pixel stays black, while a pixel 3 px in from the left edge at mid-height is
        // coloured and fully opaque, so the border runs along the edge.
        assertEquals(Color.BLACK, frame.getPixel(0, 0));
        assertNotEquals(Color.BLACK, frame.getPixel(3, Host.HEIGHT / 2));
        assertEquals(255, Color.alpha(frame.getPixel(3, Host.HEIGHT / 2)));
    }
}
