/*
 * Shows the saved locket PNGs in a grid, each with a thumbnail and a readable time taken from its
 * file name, and opens ImageDisplayScreen with that file's path when a cell is tapped. getData
 * fills imageItems before the views are set up. When it finds nothing, the grid is hidden and the
 * warning text stays visible.
 */
package com.km.love.locket;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GalleryActivity extends Activity {

	private static final String TAG = "KM";

	private GridView gridView;

	private GridViewAdapter customGridAdapter;

	/**
	 * Replaced by getData, which runs before the adapter is built, so the adapter and the click
	 * listener both see the filled list.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutgrid);
		
		getData();

		gridView = (GridView) findViewById(R.id.gridView);
		TextView warn = (TextView)findViewById(R.id.textWarn);
		
		if(imageItems.size() > 0){
			warn.setVisibility(View.GONE);
			customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
			gridView.setAdapter(customGridAdapter);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					Log.v(TAG, "selected :"+position);
					
					Intent mintent = new Intent(GalleryActivity.this, ImageDisplayScreen.class);
					// The grid position indexes imageItems directly, since the adapter was built
					// over this same list.
					mintent.putExtra("imgPath", imageItems.get(position).getImagePath());
					startActivity(mintent);
					
				}
			});
		} else {
			gridView.setVisibility(View.GONE);
		}
		
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("GalleryActivity");
	    t.send(new HitBuilders.AppViewBuilder().build());
	    
	    if(AdMobManager.isReady(getApplication())){
       		AdMobManager.show();
       	 }  
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Same Back handling as FramesActivity: when an ad is ready it is shown and the
            // activity finishes.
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

	// Loads the saved locket pictures for the grid
	private void getData() {
		
		imageItems = new ArrayList<ImageItem>();
		
		String filePath = Environment
		.getExternalStorageDirectory().toString() + getString(R.string.image_path);
		// Drops the last six characters of the prefix that FramesActivity.saveOutput puts before
		// each timestamp, leaving the folder. The file names below skip the same six characters
		// before the timestamp, so both offsets must stay in step with image_path.
		filePath = filePath.substring(0, filePath.length()-6);				
		Log.v(TAG,"filePath :"+ filePath);
		File locketFolder = new File(filePath);
		Log.v(TAG,"exist :"+ locketFolder.exists());
		if (locketFolder.exists()) {
			File[] images = locketFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					
					return name.toLowerCase().endsWith(".png");
				}
			});
		
			for (int i = 0; i < images.length; i++) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each side, so a 1000 by 800 picture decodes as 500 by
				// 400, using a quarter of the memory.
				options.inSampleSize = 2;
				
				InputStream is = null;
				Bitmap bitmap1 = null;
				try {
					is = getContentResolver().openInputStream(
							Uri.fromFile(images[i]));
					// Files that fail to open or decode leave bitmap1 null and are skipped.
					bitmap1 = BitmapFactory.decodeStream(is, null, options);
				} catch (Exception e) {
				}

				if (bitmap1 != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("MMM dd hh:mm aaa");
					DateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// Takes the text between the six-character prefix and the extension, which is
					// expected to be the yyyyMMddHHmmss stamp written by getCurrentImageName.
					String datestr = images[i].getName().substring(6,
							images[i].getName().lastIndexOf("."));
					try {
						// Turns the stamp into a short month name, the day and a 12-hour time such
						// as 02:05 PM. If parsing fails, the raw substring is shown instead.
						datestr = sdf.format(dateFormat.parse(datestr));
					} catch (ParseException e) {
					}

					ImageItem item = new ImageItem(bitmap1, datestr, images[i].getAbsolutePath());
	                imageItems.add(item);
				}

			}
		}

		
	}

}
