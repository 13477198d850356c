/*
 * Runs the app from its first screen and follows its own routing. It builds SplashActivity and
 * waits until the splash has started another activity or is finishing. It then builds that next
 * activity from the same intent the splash fired, so any extras reach it. show prints each
 * screen's texts and draws its decor view into a PNG named after the screen.
 */
package com.example.groceryecom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.groceryecom.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app from its launcher screen against the stub web service, prints what each
 * screen shows and saves screenshots to target/screens/. Run alone: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends ShopTest {

    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only a peek here, so the intent stays queued for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        show("splash", splash);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash starts: " + next.getComponent().getClassName());
        // Class.forName on the intent's component loads whichever activity the splash chose rather
        // than a fixed one; asSubclass checks that it is an Activity.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // A fixed three-second wall-clock window gives the main screen's background loading time
        // to fill its views before the screenshot.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + " ==\n" + texts(activity));
        View v = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap at least 1x1, because createBitmap rejects a zero width
        // or height, which a view that was never laid out reports.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
