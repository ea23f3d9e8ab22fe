/*
 * Lets the user choose a square part of a picture and writes it as a JPEG named temp_img.jpg in
 * the root of external storage. onCreate decodes the picture named by "image-path", subsampled by
 * ThumbnailLoader, and hands it to CropView. onSave cuts CropView's rectangle out of that same
 * bitmap, so the crop coordinates are in the subsampled pixels. The result is RESULT_OK only when
 * the file was written; Cancel, an unreadable picture or a write error all give RESULT_CANCELED.
 */
package com.km.love.locket.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.km.love.locket.Constants;
import com.km.love.locket.R;
import com.km.love.locket.ThumbnailLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {

    private Bitmap mBitmap;
    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        mCropView = (CropView) findViewById(R.id.cropView);
        String path = getIntent().getStringExtra("image-path");
        if (path != null) {
            mBitmap = new ThumbnailLoader(this, (short) Constants.THUMBSIZE).getBitmap(path, true);
        }
        // This covers both a missing extra and a file that cannot be decoded. Returning before
        // setBitmap matters, because setBitmap reads the bitmap's size.
        if (mBitmap == null) {
            Toast.makeText(this, "Could not open the picture.", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropView.setBitmap(mBitmap);
    }

    public void onSave(View v) {
        Rect crop = mCropView.getCropRect();
        // CropView clamps its box to the bitmap, so the rectangle always lies inside mBitmap.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, crop.left, crop.top, crop.width(), crop.height());
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp_img.jpg"));
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            setResult(RESULT_OK);
        } catch (IOException ex) {
            Log.e("CropImage", "Cannot save the cropped picture", ex);
            setResult(RESULT_CANCELED);
        } finally {
            // The stream is closed whether or not compress succeeded, and a null stream from a
            // failed open is accepted.
            Util.closeSilently(outputStream);
        }
        // The activity finishes after success or failure alike, so the caller always gets a
        // result.
        finish();
    }

    public void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
