package com.km.love.locket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ThumbnailLoader {

    private final short mSize;

    public ThumbnailLoader(Context context, short size) {
        mSize = size;
    }

    // Decodes the picture at path; when scaled, subsampled by a power of two but no smaller than mSize
    public Bitmap getBitmap(String path, boolean scaled) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (scaled) {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only the size is read and no pixels are decoded.
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Example: for 1200x1100 and mSize 250, 1100/2=550 and 1100/4=275 pass but 1100/8=137
            // fails, so the sample is 4 and the result is 300x275.
            while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= mSize) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
