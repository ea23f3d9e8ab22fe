/*
 * Lets the user pick two gallery photos, crop each one, show it on its own button and save it as a
 * PNG, then passes both saved paths to FramesActivity. onPhoto1 or onPhoto2 marks which slot is
 * active and opens the picker. The picker result becomes a file path that is sent to CropImage.
 * The crop result is loaded from a fixed temp file, shown on the active slot's button and saved by
 * saveOutput, which records that slot's path. Analytics hits, an ad-client exit screen on back and
 * store-page buttons are wired alongside this flow.
 */
package com.km.love.locket;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dexati.adclient.AdMobListener;
import com.dexati.adclient.AdMobManager;
import com.dexati.adclient.Dexati;
import com.dexati.adclient.EndWall;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.love.locket.crop.CropImage;
import com.km.love.locket.crop.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MainActivity extends Activity implements AdMobListener {

    /**
     * Request codes passed to startActivityForResult and matched in the onActivityResult helper; 2
     * and 4 drive the gallery path (pick, then crop), while 1 leads to a crop launched with 3.
     */
    public static final int REQUEST_SCAN_FROM_CAMERA = 1;
    public static final int REQUEST_SELECT_SINGLE_IMAGE = 2;
    public static final int CROP_REQUEST = 3;
    private static final int CROP_REQUEST_GALLERY_IMG = 4;
    /**
     * Created once in onCreate and used only to decode the cropped temp file into the bitmap shown
     * and saved.
     */
    private ThumbnailLoader mloader;
    private ImageButton imageButtonPhoto1;
    private ImageButton imageButtonPhoto2;
    /**
     * Exactly one of these two is true after onPhoto1 or onPhoto2; both start false, so a result
     * that arrives before either button is tapped updates no button and records no path.
     */
    private boolean isFirstImage;
    private boolean isSecondImage;
    protected boolean faceDetection = true;
    /**
     * Absolute paths of the saved PNGs for each slot, set by saveOutput and required together by
     * onPhotoFrame.
     */
    private String mImageUrl1;
    private String mImageUrl2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mloader = new ThumbnailLoader(this, (short) 250);
        imageButtonPhoto1 = (ImageButton) findViewById(R.id.imageButtonPhoto1);
        imageButtonPhoto2 = (ImageButton) findViewById(R.id.imageButtonPhoto2);
        // Baseline for the timing hit sent from showAdmob, which reports the milliseconds elapsed
        // since this point.
        startAdTime = System.currentTimeMillis();
        Dexati.initialize(this, this);
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.setScreenName("StarterScreen");
        t.send(new HitBuilders.AppViewBuilder().build());

    }
    public void onViewCreations(View v) {
        startActivity(new Intent(this, GalleryActivity.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the ad client's end screen only when its endAd flag is set;
        // returning true consumes the key so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && Dexati.endAd) {
            startActivity(new Intent(this, EndWall.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Selects slot 1 before opening the picker, because the shared result handling reads these
     * flags to decide which button and path to update.
     */
    public void onPhoto1(View v) {
        isFirstImage = true;
        isSecondImage = false;
        onClickGallaryBtn();
    }

    public void onPhoto2(View v) {
        isSecondImage = true;
        isFirstImage = false;
        onClickGallaryBtn();
    }

    /**
     * Both slots must have a saved path; they are passed as extras "image0" and "image1".
     */
    public void onPhotoFrame(View v) {
        if (mImageUrl1 != null && mImageUrl2 != null) {
            Intent intent = new Intent();
            intent.setClass(this, FramesActivity.class);
            intent.putExtra("image0", mImageUrl1);
            intent.putExtra("image1", mImageUrl2);
            startActivity(intent);
        } else {
            Toast.makeText(this, "You need to Pick Photo1 and Photo2 Frist.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Wraps an ACTION_PICK for any image type in a chooser, so the result comes back with
     * REQUEST_SELECT_SINGLE_IMAGE.
     */
    public void onClickGallaryBtn() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_SELECT_SINGLE_IMAGE);
    }

    /**
     * Called twice per photo. After the pick, the helper starts the crop and returns null, so the
     * active button is cleared and nothing is saved. After the crop, it returns the decoded
     * bitmap, which is shown and saved. Any exception is printed and swallowed, leaving the
     * remaining steps undone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                Uri currImageURI = null;
                if (data != null) {
                    currImageURI = data.getData();
                }
                Bitmap b = onActivityResult(requestCode, currImageURI, data);
                if (isFirstImage) {
                    imageButtonPhoto1.setImageBitmap(b);
                }
                if (isSecondImage) {
                    imageButtonPhoto2.setImageBitmap(b);
                }
                if (b != null) {
                    saveOutput(b);
                }

            } else {
                // A cancelled pick or crop leaves the buttons and saved paths as they were and
                // only sets this activity's own result.
                setResult(RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decides the next step from the request code. For a pick it resolves the file path and starts
     * the crop. For a crop it loads the bitmap. It returns a bitmap only for the two crop codes
     * and null otherwise.
     */
    public Bitmap onActivityResult(int requestCode, Uri currImageURI, Intent data) {
        switch (requestCode) {
            case REQUEST_SCAN_FROM_CAMERA:
                // Builds the path of temp_img.jpg at the external storage root and starts the crop
                // on it with CROP_REQUEST.
                String filePath = Environment
                        .getExternalStorageDirectory() + "";
                filePath += File.separator + "temp_img.jpg";
                File f = new File(filePath);
                try {

                    currImageURI = Uri.fromFile(f);
                    if (currImageURI != null) {
                        startCropImageActivity(currImageURI.getPath(), CROP_REQUEST, 0, data);
                    }
                } catch (Exception e) {
                    startCropImageActivity(currImageURI.getPath(), CROP_REQUEST, 0, data);

                }
                break;
            // Both crop codes read the image from the same fixed temp_img.jpg path rather than
            // from anything in the returned intent.
            case CROP_REQUEST:
            case CROP_REQUEST_GALLERY_IMG:
                filePath = Environment.getExternalStorageDirectory() + "";
                filePath += File.separator + "temp_img.jpg";
                if (filePath != null) {
                        return mloader.getBitmap(filePath, false);
                }
                break;
            case REQUEST_SELECT_SINGLE_IMAGE:
               if (currImageURI != null) {
                   try {
                       // Resolves the picked content URI to a file path through the MediaStore
                       // DATA column; a null cursor or any lookup failure is caught and printed,
                       // so no crop starts and null is returned.
                       String[] filePathColumn = {MediaStore.Images.Media.DATA};
                       Cursor cursor = getContentResolver().query(
                               currImageURI,
                               filePathColumn, null, null, null);
                       cursor.moveToFirst();
                       int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                       String path = cursor.getString(columnIndex);
                       cursor.close();
                       // The crop's own result comes back with CROP_REQUEST_GALLERY_IMG and is
                       // handled by the crop case above.
                       startCropImageActivity(path, CROP_REQUEST_GALLERY_IMG, 0, data);

                   } catch (Exception e) {

                       e.printStackTrace();
                   }
               }
               break;
           default:
               break;
        }
       return null;
   }

    /**
     * Builds the CropImage intent. It copies every extra of the incoming intent, adds the
     * "heartCrop" marker and then sends either "image-path" or, when the path is null, the int
     * "res". Every call in this class passes 0 for res.
     */
    public void startCropImageActivity(String path, int reqCode, int res, Intent intent) {
        Intent myintent = new Intent();
        if (intent != null && intent.getExtras() != null)
            myintent.putExtras(intent.getExtras());
        myintent.putExtra("heartCrop", "heartCrop");
        myintent.setClass(this, CropImage.class);
        if (path != null) {
            myintent.putExtra("image-path", path);
        } else {
            myintent.putExtra("res", res);
        }
        startActivityForResult(myintent, reqCode);
    }

    /**
     * Writes the bitmap as a PNG into DCIM/AnimatedFrames, creating the folder if needed, and
     * records the file path for the active slot.
     */
    private void saveOutput(Bitmap bitmap) {
        File myDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM) + File.separator + "AnimatedFrames");
        myDir.mkdirs();
        String filePath =Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM) + File.separator + "AnimatedFrames";
        // The file name is the current time in milliseconds, for example 12345.png, so each save
        // makes a new file instead of replacing the slot's earlier one.
        filePath = filePath + File.separator + (System.currentTimeMillis()) + ".png";
        Uri tempSaveUri=Uri.fromFile(new File(filePath));
        if (tempSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = getContentResolver().openOutputStream(tempSaveUri);
                // Quality 100 is passed, though PNG compression is lossless; the stream is closed
                // in the finally block whether or not writing succeeds.
                if (outputStream != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                // Uses the same slot flags as the button update, so the saved path always pairs
                // with the button that shows it.
                if (isFirstImage) {
                    mImageUrl1 = filePath;
                }
                if (isSecondImage) {
                    mImageUrl2 = filePath;
                }
            } catch (IOException ex) {
                Log.e("TAG", "Cannot open file: " + tempSaveUri, ex);
            } finally {
                Util.closeSilently(outputStream);
            }
        } else {
            Log.e("TAG", "neni definovana adresa pro ulozeni");
        }
    }

    public void onAd1(View v) {
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("CrossPromotion")
                .setAction("App1")
                .setLabel("App1")
                .build());
        t.setScreenName("CrossPromote");
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.onephotoeditor&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.km.love.locket"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd2(View v) {
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("CrossPromotion")
                .setAction("App2")
                .setLabel("App2")
                .build());
        t.setScreenName("CrossPromote");
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.textoverphoto&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.km.love.locket"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd3(View v) {
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("CrossPromotion")
                .setAction("App3")
                .setLabel("App3")
                .build());
        t.setScreenName("CrossPromote");
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.liveoakvideo.slideshowanimation&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.km.love.locket"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd4(View v) {
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("CrossPromotion")
                .setAction("App4")
                .setLabel("App4")
                .build());
        t.setScreenName("CrossPromote");
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.photopuzzles&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.km.love.locket"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd5(View v) {
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("CrossPromotion")
                .setAction("App5")
                .setLabel("App5")
                .build());
        t.setScreenName("CrossPromote");
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.beautifyphotos&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.km.love.locket"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd6(View v) {
        Tracker t = ((ApplicationController) getApplication()).getTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory("CrossPromotion")
                .setAction("App6")
                .setLabel("App6")
                .build());
        t.setScreenName("CrossPromote");
        t.send(new HitBuilders.AppViewBuilder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.km.funphotoeffects&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.km.love.locket"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Set in onCreate; shared with showAdmob only to measure the delay until the ad callback.
     */
    long startAdTime=0;

    /**
     * AdMobListener callback: sends the elapsed time since onCreate as a timing hit under category
     * Dexati, then initializes the ad manager with the application context.
     */
    @Override
    public void showAdmob() {
        Tracker tDexati = ((ApplicationController) getApplication()).getTracker();
        tDexati.send(new HitBuilders.TimingBuilder()
                .setCategory("Dexati")
                .setValue(System.currentTimeMillis() - startAdTime)
                .setVariable("DexatiServer")
                .setLabel("DexatiServer")
                .build());
        AdMobManager.initialize(this.getApplication());
    }
}
