/*
 * Captures one PNG screenshot per main tab. It starts a GraphQLStandIn server and points the app
 * at it through the primedice.url system property. It then builds MainActivity under Robolectric's
 * native graphics mode. For each tab it selects the tab, jumps the pager there, runs the queued
 * main-looper work, and draws the window's decor view into a bitmap saved as
 * target/screens/tabN.png.
 */
package com.gallavo.relandicebotpd;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.GraphQLStandIn;

/** The start: starts the API stand-in and points the app at it, builds MainActivity, shows each tab in turn and writes a PNG of each to target/screens/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class ScreensLauncher {
    @Test
    public void showEachTab() throws Exception {
        GraphQLStandIn standIn = GraphQLStandIn.start();
        // The property is set before the activity is built, so anything read while the activity is
        // being created already sees GraphQLStandIn's port.
        System.setProperty("primedice.url", standIn.url());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int tab = 0; tab < activity.tabLayout.getTabCount(); tab++) {
            activity.tabLayout.getTabAt(tab).select();
            // Ends the pager's smooth scroll, so the picture shows the whole page.
            activity.viewPager.setCurrentItem(tab, false);
            // Robolectric's main looper runs posted work only when told to; idling it for one
            // second runs pending layout, callbacks and animations, so the drawn frame is settled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // File names count from 1, so tab index 0 is written as tab1.png.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "tab" + (tab + 1) + ".png"))) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("wrote " + new File(dir, "tab" + (tab + 1) + ".png").getAbsolutePath());
        }
        standIn.stop();
    }
}
