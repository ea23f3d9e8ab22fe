/*
 * The crop box mCrop is kept in bitmap pixels. updateMatrix rebuilds a fit-centre matrix from the
 * view and bitmap sizes on every draw and every touch. onDraw maps the box onto the screen, and
 * onTouchEvent maps touch points back into the bitmap through the inverse matrix. ACTION_DOWN
 * chooses a mode, either resizing from a corner (mAnchor and mDirection) or moving (mLast), and
 * ACTION_MOVE applies it. setBitmap must be called first; until then drawing and touches are
 * ignored.
 */
package com.km.love.locket.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Shows the picture with a square crop box: drag inside it to move it, drag a corner to resize it
public class CropView extends View {

    /**
     * This is a minimum in bitmap pixels, not screen pixels.
     */
    private static final float MIN_SIDE = 32;

    private final Paint mPaint = new Paint();
    private final Matrix mMatrix = new Matrix();
    private final RectF mCrop = new RectF();
    private Bitmap mBitmap;
    private PointF mAnchor;
    private PointF mDirection;
    private PointF mLast;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The first box is the largest centred square. For a 300x200 picture the side is 200 and
        // the offset is (50, 0), giving Rect(50,0,250,200).
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        mCrop.set(0, 0, side, side);
        mCrop.offset((bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2);
        invalidate();
    }

    // The crop box in the picture's pixels
    public Rect getCropRect() {
        // The width is used for both sides, which keeps the result square after the float edges
        // are truncated.
        int side = (int) mCrop.width();
        return new Rect((int) mCrop.left, (int) mCrop.top, (int) mCrop.left + side, (int) mCrop.top + side);
    }

    // Fits the picture into the view, centred
    private float updateMatrix() {
        // Taking the smaller ratio makes the whole picture fit. For example, a 600x600 view and a
        // 300x200 bitmap give a scale of 2 and a vertical offset of 100.
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF box = new RectF();
        mMatrix.mapRect(box, mCrop);
        canvas.drawRect(box, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // The 24dp touch slop is divided by the scale to turn it into bitmap pixels, so the corner
        // hit area stays the same size on screen. This call also makes sure mMatrix is current
        // before it is inverted, even before the first draw.
        float touchSlop = 24 * getResources().getDisplayMetrics().density / updateMatrix();
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mAnchor = null;
                mLast = null;
                // The corners are listed in order around the box, so (i + 2) % 4 is always the
                // corner diagonally opposite.
                float[][] corners = {{mCrop.left, mCrop.top}, {mCrop.right, mCrop.top},
                        {mCrop.right, mCrop.bottom}, {mCrop.left, mCrop.bottom}};
                for (int i = 0; i < corners.length; i++) {
                    // The loop does not stop at the first match. On a box small enough for several
                    // corners to be within the slop, the last matching corner wins.
                    if (Math.hypot(p[0] - corners[i][0], p[1] - corners[i][1]) < touchSlop) {
                        float[] opposite = corners[(i + 2) % 4];
                        mAnchor = new PointF(opposite[0], opposite[1]);
                        // The signs point from the anchor towards the dragged corner. Grabbing the
                        // bottom-right corner gives (+1, +1), and grabbing the top-left corner
                        // gives (-1, -1).
                        mDirection = new PointF(Math.signum(corners[i][0] - opposite[0]), Math.signum(corners[i][1] - opposite[1]));
                    }
                }
                // A touch that is neither near a corner nor inside the box leaves both modes null,
                // so the moves that follow change nothing.
                if (mAnchor == null && mCrop.contains(p[0], p[1])) {
                    mLast = new PointF(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mAnchor != null) {
                    resize(p[0], p[1]);
                } else if (mLast != null) {
                    // The new left edge is clamped to between 0 and the width minus the side, and
                    // the top edge the same way, so the box always stays inside the picture.
                    float left = Math.max(0, Math.min(mCrop.left + p[0] - mLast.x, mBitmap.getWidth() - mCrop.width()));
                    float top = Math.max(0, Math.min(mCrop.top + p[1] - mLast.y, mBitmap.getHeight() - mCrop.height()));
                    mCrop.offsetTo(left, top);
                    // The last point is updated after each move, so each move applies only the
                    // change since the previous event.
                    mLast.set(p[0], p[1]);
                }
                invalidate();
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        // ACTION_UP does nothing, and the modes are cleared only on the next ACTION_DOWN.
        return true;
    }

    // Keeps the box square, its anchor corner fixed, on the side of the dragged corner and inside the picture
    private void resize(float x, float y) {
        // The side is the larger of the two distances from the anchor, measured in the drag
        // direction. If the drag crosses past the anchor this value is negative, and MIN_SIDE
        // takes over.
        float side = Math.max((x - mAnchor.x) * mDirection.x, (y - mAnchor.y) * mDirection.y);
        side = Math.max(side, MIN_SIDE);
        // These two lines limit the side to the room between the anchor and the picture's edges.
        // For example, anchor (300,200), direction (-1,-1) and a touch at (-100,10) give
        // max(400,190) = 400, then 300, then 200, so the box becomes Rect(100,0,300,200).
        side = Math.min(side, mDirection.x > 0 ? mBitmap.getWidth() - mAnchor.x : mAnchor.x);
        side = Math.min(side, mDirection.y > 0 ? mBitmap.getHeight() - mAnchor.y : mAnchor.y);
        float left = mDirection.x > 0 ? mAnchor.x : mAnchor.x - side;
        float top = mDirection.y > 0 ? mAnchor.y : mAnchor.y - side;
        mCrop.set(left, top, left + side, top + side);
    }
}
