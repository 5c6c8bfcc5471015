/*
 * Robolectric run that starts the app the way the launcher would and saves an image of the main
 * screen. It finds the launch activity through the package's launcher intent instead of naming it.
 * It then advances the main looper three seconds so the splash can start MainActivity, and builds
 * that screen from the started intent. Once any visible list has more than three rows, one more
 * second lets pending work finish. The decor view, at the 360×640 dp xhdpi size from the config,
 * is then drawn into an ARGB bitmap and written as a PNG.
 */
package com.elveria.silu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elveria.silu.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (scripts/start-app.sh): launches the app as Android would, from the launcher intent,
 * follows the splash to the main screen and writes a PNG of its window (target/screenshot.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // asSubclass throws at once if the launcher component is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        TestSupport.idleFor(3000);
        MainActivity main = TestSupport.startNext(MainActivity.class);
        View root = main.getWindow().getDecorView();
        TestSupport.waitUntil("the news list", () -> TestSupport.lists(root).stream()
                .anyMatch(list -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3));
        TestSupport.idleFor(1000);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot system property overrides the output path; a relative path resolves
        // against the working directory.
        File out = new File(System.getProperty("screenshot", "target/screenshot.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("StartApp: window written to " + out.getAbsolutePath());
    }
}
