/*
 * Tests MainActivity, and provides helpers that other test classes reuse: writePicture creates
 * solid-colour PNG files, and click taps the first view that shows a given text. pickAndCrop
 * replays a full photo pick. It opens the chooser that wraps ACTION_PICK, uses a fake
 * content-resolver cursor to map the picked content Uri to a file path, checks that the crop
 * intent carries that path, and feeds CropImage's real result back to the main screen. The tests
 * cover the store link, a picked photo shown and kept square, the rule that both photos are needed
 * before FramesActivity opens, and ThumbnailLoader's subsampling.
 */
package com.km.love.locket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.km.love.locket.crop.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Parent folders are created first. The file is returned so that callers can chain getPath.
     */
    public static File writePicture(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // If no view shows the text, get(0) throws IndexOutOfBoundsException and the test fails
        // there.
        views.get(0).performClick();
    }

    // Taps the photo button, picks the picture from the gallery and answers CropImage with Save or Cancel
    private void pickAndCrop(MainActivity main, int buttonId, File picture, boolean save) {
        main.findViewById(buttonId).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Any content Uri will do here. The cursor's DATA column is what turns it into the
        // picture's file path.
        Uri picked = Uri.parse("content://gallery/" + picture.getName());
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picture.getAbsolutePath()}});
        shadowOf(main.getContentResolver()).setCursor(picked, cursor);
        // The result is delivered against the chooser intent, which was the activity actually
        // started for it.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(picture.getAbsolutePath(), cropIntent.getStringExtra("image-path"));
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        click(crop, save ? "Save" : "Cancel");
        assertEquals(save ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // CropImage's own result code and intent are handed back, so the main screen reacts to
        // Save and Cancel as it would on a device.
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void startScreenShowsBothPhotosAndPromotesApps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageButtonPhoto1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imageButtonPhoto2).getVisibility());

        click(main, "One Photo Editor");
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        // The store link must name the promoted package in its id query parameter.
        assertEquals("com.km.onephotoeditor", market.getData().getQueryParameter("id"));
    }

    @Test
    public void pickedPhotoIsCroppedShownAndKept() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a 300x200 picture the default crop is the largest centred square, so both the shown
        // and the kept photo are 200 pixels wide.
        File picture = writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.png"), 300, 200, 0xFFFF0000);

        pickAndCrop(main, R.id.imageButtonPhoto1, picture, true);

        Bitmap shown = ((BitmapDrawable) ((ImageButton) main.findViewById(R.id.imageButtonPhoto1)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        // Exactly one copy is kept, in DCIM/AnimatedFrames, and it is square.
        File[] kept = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "AnimatedFrames").listFiles();
        assertEquals(1, kept.length);
        Bitmap saved = BitmapFactory.decodeFile(kept[0].getPath());
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
    }

    @Test
    public void locketNeedsBothPhotosAndCancelKeepsNone() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File picture = writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.png"), 120, 120, 0xFF0000FF);
        pickAndCrop(main, R.id.imageButtonPhoto2, picture, true);
        // Cancelling the crop leaves photo 1 unset, so the locket is refused even though photo 2
        // is set.
        pickAndCrop(main, R.id.imageButtonPhoto1, picture, false);

        click(main, "Make Locket");
        assertEquals("You need to Pick Photo1 and Photo2 Frist.", ShadowToast.getTextOfLatestToast());
        // A refused locket starts no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());

        pickAndCrop(main, R.id.imageButtonPhoto1, picture, true);
        click(main, "Make Locket");
        Intent frames = shadowOf(main).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), frames.getComponent().getClassName());
        // Both extras are paths to files that can be decoded.
        assertNotNull(BitmapFactory.decodeFile(frames.getStringExtra("image0")));
        assertNotNull(BitmapFactory.decodeFile(frames.getStringExtra("image1")));
    }

    @Test
    public void thumbnailsAreSubsampledNoSmallerThanAsked() throws Exception {
        File picture = writePicture(new File(Environment.getExternalStorageDirectory(), "big.png"), 1200, 1100, 0xFF00FF00);
        ThumbnailLoader loader = new ThumbnailLoader(null, (short) 250);
        // With a short side of 1100 and a minimum of 250: 550 ≥ 250 gives a sample size of 2, 275
        // ≥ 250 gives 4, and 137 stops the loop, so the width is 1200 / 4 = 300.
        assertEquals(300, loader.getBitmap(picture.getPath(), true).getWidth());
        // Without scaling the picture is decoded at full size.
        assertEquals(1200, loader.getBitmap(picture.getPath(), false).getWidth());
        // A missing file gives null rather than an exception.
        assertNull(loader.getBitmap("/nowhere.png", true));
    }
}
