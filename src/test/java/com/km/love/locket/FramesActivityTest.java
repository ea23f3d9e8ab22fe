/*
 * Robolectric tests of FramesActivity started with two photos in "image0" and "image1". They check
 * that the indicator marks the selected frame page and that Apply puts both photos into that
 * frame's windows. They also check that Save writes a timestamped PNG under LoveLocket and reports
 * with a toast, that a blocked folder gives a failure toast with the dialog closed, and that a
 * single photo makes the activity finish. AsyncTask work is run inline so that Apply's result
 * exists once the main looper is idle.
 */
package com.km.love.locket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {

    /**
     * Each photo has one solid colour, so a single pixel shows which photo landed in which window
     * of the locket.
     */
    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    private static FramesActivity openWithTwoPhotos(File storage) throws Exception {
        Intent intent = new Intent()
                .putExtra("image0", MainActivityTest.writePicture(new File(storage, "p/1.png"), 300, 300, RED).getPath())
                .putExtra("image1", MainActivityTest.writePicture(new File(storage, "p/2.png"), 300, 300, BLUE).getPath());
        return Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
    }

    /** The save runs on its own thread and posts its toast to the main looper. */
    private static void waitForToast() throws InterruptedException {
        // This polls up to 100 times, 50ms apart, idling the main looper each time so that a
        // posted toast can run. If no toast appears it returns quietly and leaves the later
        // assertion to fail.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void appliesTheChosenFrameToBothPhotosAndSavesIt() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        FramesActivity frames = openWithTwoPhotos(storage);

        ((ViewPager) frames.findViewById(R.id.pager)).setCurrentItem(2);
        View indicator = frames.findViewById(R.id.indicator);
        Bitmap dots = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(dots));
        // The indicator spaces its circles 12dp apart, three radii of 4dp.
        float spacing = 12 * frames.getResources().getDisplayMetrics().density;
        for (int page = 0; page < 4; page++) {
            // For pages 0 to 3 the centres sit at -1.5, -0.5, 0.5 and 1.5 spacings from the
            // middle. Only the filled circle, page 2 here, has a non-transparent centre pixel.
            int centre = dots.getPixel((int) (dots.getWidth() / 2 + (page - 1.5f) * spacing), dots.getHeight() / 2);
            assertEquals(page == 2, centre != 0);
        }

        // This runs each AsyncTask's work on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        frames.findViewById(R.id.buttonApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View save = frames.findViewById(R.id.imageButtonSave);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());
        Bitmap locket = ((BitmapDrawable) ((ImageView) frames.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        // Constants.points[2] gives one point per photo window of frame 2: the first must show the
        // red photo and the second the blue one.
        float[][] windows = Constants.points[2];
        assertEquals(RED, locket.getPixel((int) windows[0][0], (int) windows[0][1]));
        assertEquals(BLUE, locket.getPixel((int) windows[1][0], (int) windows[1][1]));

        save.performClick();
        File folder = new File(storage, "LoveLocket");
        waitForToast();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"Your Love Lockets\""));
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        // The file name is "locket" followed by 14 digits, the same form the gallery turns into
        // titles.
        assertTrue(saved[0], saved[0].matches("locket\\d{14}\\.png"));
    }

    @Test
    public void tellsTheUserWhenTheLocketCannotBeSaved() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        FramesActivity frames = openWithTwoPhotos(storage);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        frames.findViewById(R.id.buttonApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A plain file created where the folder should be stops the save from making that
        // directory.
        assertTrue(new File(storage, "LoveLocket").createNewFile());

        frames.findViewById(R.id.imageButtonSave).performClick();
        waitForToast();
        assertEquals("Locket Picture could not be saved.", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed on the failure path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void finishesWithoutBothPhotos() {
        FramesActivity frames = Robolectric.buildActivity(FramesActivity.class,
                new Intent().putExtra("image0", "/sdcard/1.png")).setup().get();
        assertTrue(frames.isFinishing());
    }
}
