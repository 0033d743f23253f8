/*
 * Runs the app from its launcher intent against a stub backend server and follows it from screen
 * to screen until no new one appears. It then prints the last screen's class and visible texts and
 * saves a PNG of it. Native graphics mode makes the drawn bitmap hold real pixels.
 */
package com.android.cheyoohdriver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.backend.StubServer;

/**
 * The start command (README), not a test: does the host's part of starting the app. Android has
 * created CheyoohdriveApp; this launches the manifest's launcher intent, lets the splash run out,
 * follows the screens it opens, prints the one showing with its visible texts and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The stub server is stopped in finally, also when a launch or the screenshot fails.
        StubServer server = TestSupport.startServer();
        try {
            Intent intent = TestSupport.app().getPackageManager()
                    .getLaunchIntentForPackage(TestSupport.app().getPackageName());
            Activity screen = TestSupport.launch(intent);
            // Polling every 50 ms, each started screen is launched and followed and leaves 3 more
            // seconds from then. The loop thus stops 3 s after the last new screen, or 15 s after
            // launch when none comes.
            long end = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < end) {
                TestSupport.waitFor(() -> true, 0);
                Intent next = TestSupport.nextStarted(screen);
                if (next != null) {
                    screen = TestSupport.launch(next);
                    end = System.currentTimeMillis() + 3000;
                }
                Thread.sleep(50);
            }
            View v = screen.getWindow().getDecorView();
            System.out.println("Showing: " + screen.getClass().getSimpleName());
            System.out.println("Texts: " + TestSupport.visibleTexts(v));
            // The bitmap takes the decor view's laid-out size; the view is drawn onto it and
            // compressed at quality 100, and try-with-resources closes the file.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            try (FileOutputStream o = new FileOutputStream("target/start.png")) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }
}
