/*
 * Shows the picture whose file path arrives in the "imgPath" extra. onShare offers that same file
 * to other apps as a PNG stream through the system chooser.
 */
package com.km.love.locket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class ImageDisplayScreen extends Activity {

	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_display);
		// The Uri is kept in a field so that onShare sends exactly the file being shown.
		imageUri = Uri.fromFile(new File(getIntent().getStringExtra("imgPath")));
		((ImageView) findViewById(R.id.imageView)).setImageURI(imageUri);
	}

	public void onShare(View view) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, imageUri);
		startActivity(Intent.createChooser(share, "Share Love Locket"));
	}
}
