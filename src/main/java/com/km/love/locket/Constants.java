/*
 * Holds per-frame layout data indexed by frame number: size gives the side of each square photo,
 * and points gives two {centre x, centre y, rotation degrees} triples per frame.
 */
package com.km.love.locket;

public class Constants {
	
	public static final int THUMBSIZE = 512;
	public static final int[] frames = new int[]{
		R.drawable.locket1, R.drawable.locket2, R.drawable.locket3, R.drawable.locket4
	};
	public static final int[] size = new int[]{
		250,268,200,226
	};
	
	public static float [][][] points = new float[][][]{
		{ { 149.0f, 542.0f, -45.0f }, { 349.0f, 344.0f, -45.0f } },
		{ { 143.8f, 571.3f, -45.1f }, { 348.0f, 358.0f, -45.1f } },
		{ { 130.0f, 300.0f, 26.4f }, { 350.0f, 420.0f, 26.4f } },
		{ { 119.5f, 565.5f, -18.5f }, { 359.0f, 487.0f, -18.5f } }
	};
}
