package com.km.love.locket;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

// Starts the app as Android does (its Application and launcher activity from the manifest) and writes
// the start screen to target/screens/main.png: mvn -B test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup runs create, start and resume, so the view is laid out and has a size before it is
        // drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Bitmap.createBitmap throws if the content view has zero width or height.
        Bitmap screen = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(screen));
        // The relative path resolves against the working directory of the test run.
        File file = new File("target/screens/main.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Start screen: " + file.getAbsolutePath());
    }
}
