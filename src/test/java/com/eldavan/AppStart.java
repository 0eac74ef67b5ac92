/*
 * Launches the app once through AppTestBase, waits until user data has loaded and every listed row
 * and the player image show a picture, then draws the window into a PNG and prints what it shows.
 * The printout gives the title text, each row's station name and likes, and the two texts on the
 * sliding layer.
 */
package com.eldavan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, against the backend stand-in: run with
 * "mvn test -Dtest=AppStart" (the test command leaves it out). It writes a screenshot of the window
 * to target/screenshot.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void startTheApp() throws Exception {
        launch();
        // Logos arrive after the rows, so the wait covers both the manager's loaded flag and a
        // drawable in every image view that logosLoaded checks.
        waitFor(() -> activity.manager.userDataLoaded && logosLoaded());
        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, and the native graphics mode lets
        // drawing into it produce real pixels.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen: target/screenshot.png");
        System.out.println("Title: " + text(window, R.id.textView7));
        for (int position = 0; position < rows(); position++) {
            View row = row(MainActivity.stationList, position);
            System.out.println("Row " + position + ": " + text(row, R.id.station_name) + ", " + text(row, R.id.like) + " likes");
        }
        View slider = activity.findViewById(R.id.slidingLayer);
        System.out.println("Slider: " + text(slider, R.id.textView3) + " " + text(slider, R.id.textView6));
    }

    /**
     * True only when each row's imageView11 and the activity's imageView10 hold a drawable; with
     * no rows, only imageView10 decides.
     */
    boolean logosLoaded() {
        for (int position = 0; position < rows(); position++) {
            if (((ImageView) row(MainActivity.stationList, position).findViewById(R.id.imageView11)).getDrawable() == null) {
                return false;
            }
        }
        return ((ImageView) activity.findViewById(R.id.imageView10)).getDrawable() != null;
    }
}
