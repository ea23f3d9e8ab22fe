/*
 * Draws one small circle per page of an attached ViewPager, in a row centred in the view, filling
 * the circle of the current page and outlining the others. setViewPager registers the indicator as
 * the pager's page listener, so a page selection updates mCurrentPage and triggers a redraw. All
 * three page callbacks are then passed on to the optional listener given through
 * setOnPageChangeListener. setViewPager must be called before setCurrentItem, because
 * setCurrentItem uses the pager directly.
 */
package com.km.love.locket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius is 4dp and the stroke is 1dp, so the circles look the same size at any screen
		// density.
		mRadius = 4 * density;
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(density);
		mPaintStroke.setColor(Color.WHITE);
		mPaintFill.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is attached. The page count is read again
		// on every draw, so it follows adapter changes.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Centres are three radii apart, which is 12dp; the frames test measures its dots with
		// that spacing.
		float spacing = 3 * mRadius;
		float cy = getHeight() / 2.0f;
		for (int i = 0; i < count; i++) {
			// Offsets are symmetric about the centre of the view. For example, with count 4, page
			// 0 sits 1.5 spacings left of centre, page 1 sits 0.5 left, page 2 sits 0.5 right and
			// page 3 sits 1.5 right.
			float cx = getWidth() / 2.0f + (i - (count - 1) / 2.0f) * spacing;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already set on the pager. Other code must register through
		// setOnPageChangeListener here to keep receiving page events.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	// The pager does not call back when it is already at item, so a page listener may call this
	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only a redraw is needed, because onDraw reads the new count from the adapter.
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
