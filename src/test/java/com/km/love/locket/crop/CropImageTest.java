/*
 * Tests CropView's gestures inside CropImage on a 300x200 picture, and checks that an unreadable
 * path is refused. drag turns picture coordinates into screen coordinates with the same fit-centre
 * scale and offsets that CropView uses, then sends down, move and up events. Each step starts from
 * the box left by the step before it.
 */
package com.km.love.locket.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;

import com.km.love.locket.MainActivityTest;
import com.km.love.locket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

    private CropImage open(File picture) {
        return Robolectric.buildActivity(CropImage.class,
                new Intent().putExtra("image-path", picture.getPath())).setup().get();
    }

    // Drags from one point of the picture to another, in the picture's pixels
    private void drag(CropView view, float scale, float fromX, float fromY, float toX, float toY) {
        // The sizes 300 and 200 are the test picture's dimensions, so drag is only correct for
        // that picture.
        float left = (view.getWidth() - 300 * scale) / 2;
        float top = (view.getHeight() - 200 * scale) / 2;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + fromX * scale, top + fromY * scale, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + toX * scale, top + toY * scale, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left + toX * scale, top + toY * scale, 0));
    }

    @Test
    public void cropBoxStaysSquareInsideThePicture() throws Exception {
        File picture = MainActivityTest.writePicture(new File(Environment.getExternalStorageDirectory(), "c.png"), 300, 200, 0xFF00FF00);
        CropImage crop = open(picture);
        CropView view = (CropView) crop.findViewById(R.id.cropView);
        float scale = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);
        assertEquals(new Rect(50, 0, 250, 200), view.getCropRect());

        // Dragging the bottom-right corner far outside is clamped to 250 by the right edge and
        // then to 200 by the bottom edge, so the box does not change.
        drag(view, scale, 250, 200, 900, 900);
        assertEquals(new Rect(50, 0, 250, 200), view.getCropRect());
        // Dragging back past the anchor at (50,0) makes both distances negative, so the side falls
        // to MIN_SIDE, which is 32.
        drag(view, scale, 250, 200, -900, -900);
        assertEquals(new Rect(50, 0, 82, 32), view.getCropRect());
        // The drag starts inside the box and away from its corners, so it moves the box. The left
        // edge becomes min(50 + 834, 300 - 32) = 268 and the top becomes min(0 + 484, 200 - 32) =
        // 168.
        drag(view, scale, 66, 16, 900, 500);
        assertEquals(new Rect(268, 168, 300, 200), view.getCropRect());
        // Grabbing the top-left corner anchors the box at (300,200), and the box grows until it
        // meets the left and top limits.
        drag(view, scale, 268, 168, -100, 10);
        assertEquals(new Rect(100, 0, 300, 200), view.getCropRect());
    }

    @Test
    public void unreadablePictureIsRefused() {
        // The path does not exist, so the decode fails and the activity gives up.
        CropImage crop = open(new File("/nowhere.jpg"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertEquals("Could not open the picture.", ShadowToast.getTextOfLatestToast());
    }
}
