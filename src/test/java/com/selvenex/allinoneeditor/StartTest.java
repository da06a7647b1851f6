/*
 * Walks the launch path as a device does: the lifecycle provider starts, then the launcher intent
 * opens the splash screen, and the splash screen opens home. It then checks the home screen's tool
 * list and its first permission request. Finally it draws the whole window to a PNG, using native
 * graphics mode and a fixed 360 by 640 dp xhdpi screen, so the pixels and the size are real.
 */
package com.selvenex.allinoneeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app starts as the launcher starts it and reaches the home screen with its tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherReachesHomeWithEightTools() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application from the manifest, so this checks that the manifest
        // names MyApplication.
        assertTrue(app instanceof MyApplication);
        // As on a device, the process's providers start first: lifecycle-process's gives ON_START.
        app.getContentResolver().acquireContentProviderClient("com.selvenex.allinoneeditor.lifecycle-process");
        // The launch intent comes from the package manager, so this checks that the manifest's
        // launcher activity is the splash screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Home is built from the intent the splash screen started rather than a new one, so any
        // extras it set travel along.
        Intent home = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();

        ListView tools = main.findViewById(R.id.tools);
        // The list has eight tools, with compress at index 0 and the audio cover photo tool at
        // index 7. The audio tool tests tap these same indices.
        assertEquals(8, tools.getAdapter().getCount());
        assertEquals(main.getString(R.string.compress), tools.getAdapter().getItem(0).toString());
        assertEquals(main.getString(R.string.audiocoverphoto), tools.getAdapter().getItem(7).toString());
        // Home requests permissions as it starts, and the first permission asked for is read
        // external storage.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Setup has laid out the decor view, so its size gives the bitmap size: at xhdpi, 360 by
        // 640 dp is 720 by 1280 pixels.
        View screen = main.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(png));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
