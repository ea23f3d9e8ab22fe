/*
 * Tests GalleryActivity opened through the start screen's "Your Love Lockets" button. Saved locket
 * PNGs in LoveLocket are listed with titles built from the 14 digits in their names. Tapping one
 * opens ImageDisplayScreen on its path, and Share sends that file. An empty folder shows the
 * warning instead of the grid.
 */
package com.km.love.locket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private GalleryActivity openFromStartScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.click(main, "Your Love Lockets");
        // The gallery is built from the intent the start screen really started, so the button's
        // wiring is tested as well.
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsSavedLocketsAndSharesTheOneTapped() throws Exception {
        // The digits after "locket" are year, month, day, hour, minute and second. The titles show
        // month, day and a 12-hour time.
        String prefix = Environment.getExternalStorageDirectory() + "/LoveLocket/locket";
        MainActivityTest.writePicture(new File(prefix + "20261210143000.png"), 60, 90, 0xFFFF0000);
        MainActivityTest.writePicture(new File(prefix + "20261209081500.png"), 60, 90, 0xFF0000FF);
        GalleryActivity gallery = openFromStartScreen();

        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // A set is compared because the order of the grid is not asserted.
        HashSet<String> titles = new HashSet<String>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text)).getText().toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList("Dec 10 02:30 PM", "Dec 09 08:15 AM")), titles);

        grid.performItemClick(null, 1, 1);
        Intent display = shadowOf(gallery).getNextStartedActivity();
        // The path is read from the adapter item, so the test does not depend on how the gallery
        // sorts its items.
        String path = ((ImageItem) grid.getAdapter().getItem(1)).getImagePath();
        assertEquals(path, display.getStringExtra("imgPath"));
        ImageDisplayScreen screen = Robolectric.buildActivity(ImageDisplayScreen.class, display).setup().get();
        ImageView picture = (ImageView) screen.findViewById(R.id.imageView);
        // A height of 90 shows that the full picture file is displayed.
        assertEquals(90, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());

        MainActivityTest.click(screen, "Share");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(Uri.fromFile(new File(path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void warnsWhenNoLocketIsSaved() {
        GalleryActivity gallery = openFromStartScreen();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
    }
}
