/*
 * Holds a decoded bitmap together with its display title and the file path it was read from. All
 * three values are set in the constructor and are only read after that.
 */
package com.km.love.locket;

import android.graphics.Bitmap;

public class ImageItem {
	private Bitmap image;
	private String title;
	private String imagePath;

	public ImageItem(Bitmap image, String title, String imagePath) {
		this.image = image;
		this.title = title;
		this.imagePath = imagePath;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}
}
