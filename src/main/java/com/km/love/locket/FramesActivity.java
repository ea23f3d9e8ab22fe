/*
 * Lets the user pick one of four locket frames in a swipeable pager, puts the two photos whose
 * paths came in the launching intent into that frame, and saves the result as a timestamped PNG.
 * The page listener records the chosen drawable in mBackgroundSelected. The apply button starts
 * BackgroundTask, whose worker thread draws both photos rotated into place with the frame on top.
 * Its UI-thread completion stores locketResult and swaps the pager for a preview. The save button
 * then writes locketResult on a separate thread and reports back through the main-thread handler.
 */
package com.km.love.locket;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FramesActivity extends Activity {
	private CirclePageIndicator indicator;
	
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;
	/**
	 * The order must match the Constants arrays, because BackgroundTask turns the selected
	 * drawable back into an index into Constants.size and Constants.points.
	 */
	private int[] backgrounds = new int[]{
			R.drawable.locket1,
			R.drawable.locket2,
			R.drawable.locket3,
			R.drawable.locket4
	};
	private int mBackgroundSelected = R.drawable.locket1;
	
	private RelativeLayout mLayout;
	private ImageView mImgPreview;
	private ImageButton mImgBtnSave;
	
	private String mImageUrl1;
	private String mImageUrl2;
	ProgressDialog pd;
	private Button applyButton;
	public Uri saveUri;
	
	/**
	 * Set only by BackgroundTask.onPostExecute and read by onClickSave, so a save made before any
	 * locket is created passes null.
	 */
	private Bitmap locketResult = null;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the save thread run
	 * on the UI thread, where the toasts are shown.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frames);
		
		handler = new Handler();
		
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		applyButton = (Button)findViewById(R.id.buttonApply);
		mPager = (ViewPager) findViewById(R.id.pager);
		
		mLayout = (RelativeLayout)findViewById(R.id.layoutPreview);
		mImgPreview = (ImageView)findViewById(R.id.imageView1);
		
		mImgBtnSave = (ImageButton)findViewById(R.id.imageButtonSave);
		
		
		AdapterPager mAdapter = new AdapterPager(FramesActivity.this, backgrounds);
		mPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		Bundle extras =  getIntent().getExtras();
		if (extras != null) {
			mImageUrl1 = extras.getString("image0");
			mImageUrl2 = extras.getString("image1");
		}
		// finish only schedules the activity to close; the rest of onCreate still runs with the
		// missing path left null.
		if((mImageUrl1 == null) || (mImageUrl2 == null)){
			finish();
		}
		
		pd = new ProgressDialog(FramesActivity.this);
    	pd.setTitle("Please Wait");
    	pd.setMessage("Creating animation slides");
    	
    	mBackgroundSelected = this.backgrounds[0];
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                 
                @Override
                public void onPageSelected(int position) {
                	// The page position is also the index into backgrounds, which keeps the
                	// remembered frame in step with the visible page.
                	mBackgroundSelected = FramesActivity.this.backgrounds[position];
                        mIndicator.setCurrentItem(position);
                }
                @Override
                 public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                 public void onPageScrollStateChanged(int arg0) {}
        });
		
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("FramesActivity");
	    t.send(new HitBuilders.AppViewBuilder().build());
	    
	    if(AdMobManager.isReady(getApplication())){
       		AdMobManager.show();
       	 }  
	    
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // When an ad is ready, Back shows it, finishes the activity and consumes the key;
            // otherwise the default handling applies.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            	if(AdMobManager.isReady(getApplication())){
            		AdMobManager.show();
            		finish();
            		return true;
            	}
            	else {
            		return super.onKeyDown(keyCode, event);
            	}
            } else {
                return super.onKeyDown(keyCode, event);
            }
    }
	
	public void onApply(View view){
		new BackgroundTask().execute();
	}
	
	/**
	 * Decodes a drawable as RGB_565 with dithering and returns null instead of throwing if
	 * decoding fails. With scaled false no density scaling is applied, so the bitmap keeps the
	 * file's own pixel size.
	 */
	private Bitmap getBitmap(int resourceID, boolean scaled) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			if (scaled == true) {
				options.inScaled = true;
			} else {
				options.inScaled = false;
			}

			bitmap = BitmapFactory.decodeResource(this.getResources(),
					resourceID, options);

		} catch (Exception e) {
			Log.v("ERROR", e.toString());
		}

		return bitmap;
	}
	
	class BackgroundTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			if(pd!=null){

	    		pd.show();
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			ThumbnailLoader mloader = new ThumbnailLoader(FramesActivity.this, (short)250);
			Bitmap mbmp = null;
			Bitmap image1 = null;
			Bitmap image2 = null;
			int frameresid = 0;
			int frameno = 0;
			// Maps the selected drawable to its position in the Constants arrays. For example,
			// locket3 gives frameno 2, which selects size 200 and the third frame's points.
			switch (mBackgroundSelected) {
			case R.drawable.locket1:
				frameno = 0;
				frameresid = R.drawable.locket1;
				break;
			case R.drawable.locket2:
				frameno = 1;
				frameresid = R.drawable.locket2;
				break;
			case R.drawable.locket3:
				frameno = 2;
				frameresid = R.drawable.locket3;
				break;
			case R.drawable.locket4:
				frameno = 3;
				frameresid = R.drawable.locket4;
				break;
			}
			Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
			float[][] points = Constants.points[frameno];
			
			image1 = mloader.getBitmap(mImageUrl1, true);
    		image2 = mloader.getBitmap(mImageUrl2, true);
			
			// Decoded unscaled, and the canvas is made the same pixel size as the frame, which is
			// the space that the coordinates in Constants.points are drawn in.
			Bitmap frame = getBitmap(frameresid, false);
			mbmp = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mbmp);
			
			if(points != null){
				for(int index=0;index<points.length;index++){
					float[] pts = points[index];
					// Each point gives a centre and an angle, and the photo fills a square of side
					// size[frameno] centred there. For frame 0, the point {149, 542, -45} with
					// size 250 gives the square (24, 417) to (274, 667).
					if(index == 0){
    					// first image
    					float x1 = pts[0] - Constants.size[frameno] * 1.0f/2.0f;
    					float y1 = pts[1] - Constants.size[frameno] * 1.0f/2.0f;
    					float x2 = pts[0] + Constants.size[frameno] * 1.0f/2.0f;
    					float y2 = pts[1] + Constants.size[frameno] * 1.0f/2.0f;
    					float angle = pts[2];
        					
    					RectF dst = new RectF(x1, y1, x2, y2);        					
    					// Translating to the square's centre, rotating and translating back turns
    					// the photo in place; save and restore keep the rotation from affecting
    					// later draws.
    					canvas.save();
						float cx = (x1 + x2) / 2.0f;
						float cy = (y1 + y2) / 2.0f;
						canvas.translate(cx, cy);
						canvas.rotate(angle);
						canvas.translate(-cx, -cy);
						canvas.drawBitmap(image1, null, dst, null);
						canvas.restore();
        					
					} else if(index == 1){
    					// Second image
    					float x1 = pts[0] - Constants.size[frameno] * 1.0f/2.0f;
    					float y1 = pts[1] - Constants.size[frameno] * 1.0f/2.0f;
    					float x2 = pts[0] + Constants.size[frameno] * 1.0f/2.0f;
    					float y2 = pts[1] + Constants.size[frameno] * 1.0f/2.0f;
    					float angle = pts[2];
        					
    					// The second photo uses the frame's second point; for frame 0, {349, 344,
    					// -45} with size 250 gives the square (224, 219) to (474, 469).
    					RectF dst = new RectF(x1, y1, x2, y2);
    					canvas.save();
						float cx = (x1 + x2) / 2.0f;
						float cy = (y1 + y2) / 2.0f;
						canvas.translate(cx, cy);
						canvas.rotate(angle);
						canvas.translate(-cx, -cy);
						canvas.drawBitmap(image2, null, dst, null);
						canvas.restore();
        					
					}
				}
			}
			// Drawn last, unrotated and at the origin, on top of both photos; the canvas and the
			// frame share the same size.
			canvas.drawBitmap(frame, 0, 0, mPaint);
						
			return mbmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			
			// Runs on the main thread, so it dismisses the dialog, hides the pager indicator and
			// apply button, and shows the preview and save button.
			if(pd!=null){
				pd.dismiss();
				if(result != null){
					locketResult = result;
					try {
						indicator.setVisibility(View.GONE);
						applyButton.setVisibility(View.GONE);
						mLayout.setVisibility(View.VISIBLE);
						mImgPreview.setImageBitmap(result);
						mImgBtnSave.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	    	}
		}
	}
	
	/**
	 * Serves one ImageView per frame drawable. Each page's key object is the view itself, which is
	 * why isViewFromObject compares by identity and destroyItem can cast the object back to remove
	 * it.
	 */
	public class AdapterPager extends PagerAdapter {

        private Activity mContext;
        private int[] dataList;
 
 
        public AdapterPager(Activity activity, int[] list) {
            mContext = activity;
            dataList = list;
        }
 
        @Override
        public int getCount() {
            return dataList.length;
        }
 
        public int getItem(int position) {
            return dataList[position];
        }
 
        @Override
        public Object instantiateItem(View collection, int position) {
 
            ImageView foto = new ImageView(mContext);
            // FIT_XY stretches the frame image to the page size regardless of its aspect ratio.
            foto.setScaleType(ImageView.ScaleType.FIT_XY);
                        
            foto.setImageResource(dataList[position]);
             
            ((ViewPager) collection).addView(foto);
 
            return foto;
        }
 
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((ImageView) view);
        }
 
        public long getItemId(int position) {
            return position;
        }
 
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
 
    }
	
	/**
	 * Shows a blocking dialog, writes locketResult on a new thread, then posts a success or
	 * failure toast back through handler. Any exception from saveOutput, including one caused by a
	 * null locketResult, ends in the failure branch.
	 */
	public void onClickSave(View view){
		try {
			final ProgressDialog dialog = ProgressDialog.show(this,
					"", "Saving. Please wait...", true);
			dialog.show();
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						saveOutput(locketResult);
						dialog.dismiss();
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(
										FramesActivity.this,
										"Locket Picture is saved. You can view them anytime and share them from \"Your Love Lockets\".",
										Toast.LENGTH_LONG).show();
								// An ad is shown after a successful save only when one is ready.
								if(AdMobManager.isReady(getApplication())){
		                       		 AdMobManager.show();
		                       	 }
							}
						});
					} catch (Exception e) {
						dialog.dismiss();
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(FramesActivity.this,
										"Locket Picture could not be saved.",
										Toast.LENGTH_LONG).show();
							}
						});
					}

				}
			});

			thread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the path from the external storage root, the image_path string and a timestamp name,
	 * and creates any missing parent folders first. PNG output is lossless, so the quality value
	 * of 90 is ignored, and a false return from compress is turned into an IOException.
	 */
	private String saveOutput(Bitmap mbitmap) throws Exception {
		String filePath = Environment
				.getExternalStorageDirectory().toString() + getString(R.string.image_path)
				+ getCurrentImageName();

		File imgFile = new File(filePath);
		imgFile.getParentFile().mkdirs();

		FileOutputStream fos = new FileOutputStream(imgFile);
		if (!mbitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
			throw new IOException("Could not write " + filePath);
		}
		return filePath;
	}
	
	/**
	 * Formats the current time as a 14-digit year-to-second stamp followed by .png. Two saves
	 * within the same second get the same name, and FileOutputStream then overwrites the earlier
	 * file.
	 */
	public static String getCurrentImageName(){
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();

		return dateFormat.format(date) + ".png";
	}

}
