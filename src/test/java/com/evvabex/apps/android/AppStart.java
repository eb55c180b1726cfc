/*
 * A Robolectric test that writes a seed file nesting the stations stub under lombardia, dates, a
 * single day key and values, and points the firebase.database.seed system property at that file
 * before MainActivity is launched. It then prints the title, the PM10 value with its unit and the
 * description text. Last, it tries to save a PNG of the window's decor view; a rendering failure
 * only prints a note.
 */
package com.evvabex.apps.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evvabex.apps.android.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (see README): seeds the database stand-in with yesterday's
 * readings from stubs/data/stations.json, launches MainActivity and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        String day = Fixtures.day(1);
        String stations = new String(Files.readAllBytes(new File("stubs/data/stations.json").toPath()), StandardCharsets.UTF_8);
        File seed = new File("target/start-seed.json");
        // The stub array is inserted as raw JSON, so stations.json must itself be valid JSON for
        // the seed to parse; the day from Fixtures.day(1) is the only date key.
        Files.write(seed.toPath(), ("{\"lombardia\":{\"dates\":{\"" + day + "\":{\"values\":" + stations + "}}}}").getBytes(StandardCharsets.UTF_8));
        // The property is set before launchMain so the seed path is in place when the activity
        // starts.
        System.setProperty("firebase.database.seed", seed.getAbsolutePath());

        MainActivity activity = Fixtures.launchMain().get();

        System.out.println("Title:       " + ((TextView) activity.findViewById(R.id.title)).getText());
        System.out.println("PM10 value:  " + ((TextView) activity.findViewById(R.id.pm10value)).getText()
                + " " + ((TextView) activity.findViewById(R.id.pm10unit_measure)).getText());
        System.out.println("Description: " + ((TextView) activity.findViewById(R.id.value_description)).getText());

        try {
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; a zero width or height makes
            // createBitmap throw IllegalArgumentException, which the RuntimeException catch below
            // handles.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/main.png");
            // The result of mkdirs is ignored; if the directory is still missing, FileOutputStream
            // throws FileNotFoundException, which is not caught here and fails the test.
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot:  " + png.getPath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screenshot: " + e);
        }
    }
}
