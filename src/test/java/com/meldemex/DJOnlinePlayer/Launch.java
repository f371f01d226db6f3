/*
 * Runs as a JUnit test under Robolectric with native graphics and a fixed 360×640 dp xhdpi screen,
 * so the saved image is really drawn. It waits with AppTest.settle, so the start-up requests have
 * finished before anything is read.
 */
package com.meldemex.DJOnlinePlayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher activity against the stand-in server running on this machine, prints
 * the texts on screen and the drawer's items, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this, the texts and the song list would be read before the server's answers were
        // applied.
        AppTest.settle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Menu drawer = activity.navigationView.getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            // Hidden items, such as those that the login state or the settings turn off, are not
            // printed.
            if (drawer.getItem(i).isVisible()) {
                System.out.println("Drawer: " + drawer.getItem(i).getTitle());
            }
        }
        // At xhdpi one dp is two pixels, so the 360 dp wide screen gives a 720 px wide image.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printTexts(View view) {
        // isShown also checks every ancestor, so texts inside hidden containers are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // Walks depth-first in child order; for a view that is not a ViewGroup, the loop body
        // never runs.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
