/*
 * Draws a movable, resizable crop rectangle over an image area and reports the chosen region in
 * that area's own coordinates. setSize supplies the area's size and its offset inside the view,
 * and resets the rectangle to the middle of the area. On touch-down, onTouchEvent asks
 * determinePoint whether a corner, the inside or nothing was hit. Move events then resize or shift
 * the rectangle held in mLeft, mTop, mRight and mBottom. onDraw dims everything outside the
 * rectangle, draws the frame and corner squares, and stores the drawn bounds that the getCropped
 * getters return, so those getters reflect the last completed draw.
 */
package kr.co.torronor.lifelongeducation.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.utils.AppUtils;

public class CropView extends View {
    /**
     * Results of determinePoint, kept in mSelectedPointType from one touch-down until the next;
     * only their being distinct matters.
     */
    private static final int POINT_OUTSIDE = 100;
    private static final int POINT_CROP_AREA = 101;
    private static final int POINT_LEFT_TOP = 102;
    private static final int POINT_LEFT_BOTTOM = 103;
    private static final int POINT_RIGHT_TOP = 104;
    private static final int POINT_RIGHT_BOTTOM = 105;
    /**
     * ARGB black with alpha 0x33, about 20% opacity, used for the dimmed area outside the
     * rectangle.
     */
    private static final int OUTER_FILE_COLOR = 0x33000000;
    /**
     * Smallest gap in pixels kept between opposite edges while a corner is dragged, so the
     * rectangle cannot collapse or turn inside out.
     */
    private static final int MINIMUM_PADDING = 3;

    private Paint mBackgroundPaint;
    private Paint mRectPaint;
    private Paint mEdgePointPaint;

    private Canvas mCanvasBackground = null;
    private PorterDuffXfermode mPdxClear = null;
    /**
     * Distance in pixels within which a touch counts as grabbing a corner; being final, it is
     * assigned in every constructor.
     */
    private final int TOUCH_TOLERANCE;

    private int mEdgePointSize;

    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    /**
     * Image area size and its top-left position in view pixels; the rectangle is kept inside this
     * area while it moves.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private int mOffsetX = 0;
    private int mOffsetY = 0;

    /**
     * Rectangle bounds captured at the end of onDraw, after normalizing and clamping; the getters
     * return these.
     */
    private int mLastWidth;
    private int mLastHeight;
    private int mLastX;
    private int mLastY;

    private int mSelectedPointType;

    /**
     * Last finger position, used only to compute the per-event delta when the whole rectangle is
     * dragged.
     */
    private float mPreviousXPosition;
    private float mPreviousYPosition;

    public CropView(Context context) {
        super(context);

        // In the layout editor preview the fixed pixel value 30 is used instead of the dp
        // conversion through AppUtils.
        if (isInEditMode()) {
            TOUCH_TOLERANCE = 30;
        } else {
            TOUCH_TOLERANCE = AppUtils.getsInstance(getContext()).convertDpToPx(30);
        }

        init();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            TOUCH_TOLERANCE = 30;
        } else {
            TOUCH_TOLERANCE = AppUtils.getsInstance(getContext()).convertDpToPx(30);
        }

        init();
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            TOUCH_TOLERANCE = 30;
        } else {
            TOUCH_TOLERANCE = AppUtils.getsInstance(getContext()).convertDpToPx(30);
        }
        init();
    }

    /**
     * Takes the same four values, in the same order, that PictureEditView passes to
     * onOffsetChanged, and discards the current rectangle.
     */
    public void setSize(int width, int height, int x, int y) {
        mWidth = width;
        mHeight = height;
        mOffsetX = x;
        mOffsetY = y;

        initRectangle();
    }

    public void initRectangle() {
        // The rectangle starts at 30% to 70% of each side, shifted by the offset: for width 1000
        // and offset 40 that gives left 340 and right 740. The max and min guards leave the result
        // unchanged for non-negative sizes.
        mLeft = Math.max((float) mWidth * 0.3f, 0f) + mOffsetX;
        mRight =  Math.min((float) mWidth * 0.7f, mWidth) + mOffsetX;
        mTop =  Math.max((float) mHeight * 0.3f, 0f) + mOffsetY;
        mBottom =  Math.min((float) mHeight * 0.7f, mHeight) + mOffsetY;
    }

    /**
     * Relative to the image area, not the view: a rectangle drawn at view x 140 with offset 40
     * yields 100. The value is current only once onDraw has run after the last change.
     */
    public int getCroppedX() {
        return mLastX - mOffsetX;
    }

    public int getCroppedY() {
        return mLastY - mOffsetY;
    }

    public int getCroppedWidth() {
        return mLastWidth;
    }

    public int getCroppedHeight() {
        return mLastHeight;
    }

    private void init() {
        // The outline and the corner squares use the app's primary color; stroke width and square
        // size are converted from dp outside edit mode.
        mRectPaint = new Paint();
        mRectPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        mRectPaint.setStyle(Paint.Style.STROKE);
        if (isInEditMode()) {
            mRectPaint.setStrokeWidth(1);
        } else {
            mRectPaint.setStrokeWidth(AppUtils.getsInstance(getContext()).convertDpToPx(1));
        }

        mEdgePointPaint = new Paint();
        mEdgePointPaint.setColor(getContext().getResources().getColor(R.color.colorPrimary));
        mEdgePointPaint.setStyle(Paint.Style.FILL);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Off-screen canvas reused by onDraw to build the dimming layer, in which CLEAR mode cuts
        // the crop window out.
        mCanvasBackground = new Canvas();
        mPdxClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        if (isInEditMode()) {
            mEdgePointSize = 10;
        } else {
            mEdgePointSize = AppUtils.getsInstance(getContext()).convertDpToPx(10);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The target is chosen once per gesture; later move events act on it even after
                // the finger leaves the corner.
                mSelectedPointType = determinePoint(event.getX(), event.getY());
                mPreviousXPosition = event.getX();
                mPreviousYPosition = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Corner drags follow the absolute finger position, kept within the image area.
                final float x = Math.max(mOffsetX, Math.min(event.getX(), mOffsetX + mWidth));
                final float y = Math.max(mOffsetY, Math.min(event.getY(), mOffsetY + mHeight));
                // Each corner moves its two edges to the clamped finger position but stops
                // MINIMUM_PADDING short of the opposite edge: with mRight at 200, dragging the
                // left-top corner to x 250 sets mLeft to 197.
                if (mSelectedPointType == POINT_LEFT_TOP) {
                    mLeft = Math.min(x, mRight - MINIMUM_PADDING);
                    mTop = Math.min(y, mBottom - MINIMUM_PADDING);
                } else if (mSelectedPointType == POINT_LEFT_BOTTOM) {
                    mLeft = Math.min(x, mRight - MINIMUM_PADDING);
                    mBottom = Math.max(y, mTop + MINIMUM_PADDING);
                } else if (mSelectedPointType == POINT_RIGHT_TOP) {
                    mRight =  Math.max(x, mLeft + MINIMUM_PADDING);
                    mTop =  Math.min(y, mBottom - MINIMUM_PADDING);
                } else if (mSelectedPointType == POINT_RIGHT_BOTTOM) {
                    mRight =  Math.max(x, mLeft + MINIMUM_PADDING);
                    mBottom =  Math.max(y, mTop + MINIMUM_PADDING);
                } else if (mSelectedPointType == POINT_CROP_AREA) {
                    // Moving the whole rectangle uses the delta since the previous event, not the
                    // absolute position, so it shifts by exactly the finger travel.
                    float tempLeft = mLeft + ((event.getX() - mPreviousXPosition));
                    float tempTop = mTop + ((event.getY() - mPreviousYPosition));
                    float tempRight = mRight + ((event.getX() - mPreviousXPosition));
                    float tempBottom = mBottom + ((event.getY() - mPreviousYPosition));

                    // If the shifted span fits, it is applied. If only the right side overflows,
                    // the rectangle is pinned to the right edge at its current width, and the
                    // reverse for the left. With area 0–500, a rectangle at 400–480 moved by +50
                    // ends at 420–500. If both sides overflow, nothing changes on that axis.
                    if (tempLeft >= mOffsetX && tempRight <= mOffsetX + mWidth) {
                        mLeft = tempLeft;
                        mRight = tempRight;
                    } else if (tempLeft >= mOffsetX) {
                        float tempWidth = mRight - mLeft;
                        mLeft = mOffsetX + mWidth - tempWidth;
                        mRight = mOffsetX + mWidth;
                    } else if (tempRight <= mOffsetX + mWidth){
                        float tempWidth = mRight - mLeft;
                        mLeft = mOffsetX;
                        mRight = mOffsetX + tempWidth;
                    }

                    // The vertical axis follows the same three cases on its own, so a diagonal
                    // drag can slide along an edge.
                    if (tempTop >= mOffsetY && tempBottom <= mOffsetY + mHeight) {
                        mTop = tempTop;
                        mBottom = tempBottom;
                    } else if (tempTop >= mOffsetY) {
                        float tempHeight = mBottom - mTop;
                        mTop = mOffsetY + mHeight - tempHeight;
                        mBottom = mOffsetY + mHeight;
                    } else if (tempBottom <= mOffsetY + mHeight) {
                        float tempHeight = mBottom - mTop;
                        mTop = mOffsetY;
                        mBottom = mOffsetY + tempHeight;
                    }
                    // Updated only here, since corner drags use absolute positions and never read
                    // the previous point.
                    mPreviousXPosition = event.getX();
                    mPreviousYPosition = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN and outside touches included, keeps the following
        // move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Normalizes the bounds in case they crossed, then clamps them between the offset and the
        // view size minus the offset.
        float l = Math.min(mLeft, mRight);
        float t = Math.min(mTop, mBottom);
        float r = Math.max(mRight, mLeft);
        float b = Math.max(mBottom, mTop);

        l = Math.max(l, mOffsetX);
        r = Math.max(r, mOffsetX);
        t = Math.max(t, mOffsetY);
        b = Math.max(b, mOffsetY);
        l = Math.min(l, getWidth() - mOffsetX);
        r = Math.min(r, getWidth() - mOffsetX);
        t = Math.min(t, getHeight() - mOffsetY);
        b = Math.min(b, getHeight() - mOffsetY);

        // A fresh view-sized layer is built on every draw. It is filled with the dim color, the
        // crop rectangle is cleared to transparent and then outlined in white, and the layer is
        // drawn over whatever lies beneath.
        final Bitmap bg = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mCanvasBackground.setBitmap(bg);
        mBackgroundPaint.setColor(OUTER_FILE_COLOR);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mCanvasBackground.drawPaint(mBackgroundPaint);
        mBackgroundPaint.setXfermode(mPdxClear);
        mCanvasBackground.drawRect(l, t, r, b, mBackgroundPaint);
        // The xfermode is reset before the white outline; otherwise the outline would clear pixels
        // as well instead of painting them.
        mBackgroundPaint.setXfermode(null);
        mBackgroundPaint.setColor(Color.WHITE);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mCanvasBackground.drawRect(l, t, r, b, mBackgroundPaint);
        canvas.drawBitmap(bg, 0f, 0f, mBackgroundPaint);

        canvas.drawRect(l, t, r, b, mRectPaint);
        // Corner squares are centered on each corner. mEdgePointSize / 2 is integer division, so a
        // size of 11 gives a half-width of 5.
        canvas.drawRect(l - (float) (mEdgePointSize / 2), t - (float) (mEdgePointSize / 2), l + (float) (mEdgePointSize / 2), t + (float) (mEdgePointSize / 2), mEdgePointPaint);
        canvas.drawRect(r - (float) (mEdgePointSize / 2), t - (float) (mEdgePointSize / 2), r + (float) (mEdgePointSize / 2), t + (float) (mEdgePointSize / 2), mEdgePointPaint);
        canvas.drawRect(l - (float) (mEdgePointSize / 2), b - (float) (mEdgePointSize / 2), l + (float) (mEdgePointSize / 2), b + (float) (mEdgePointSize / 2), mEdgePointPaint);
        canvas.drawRect(r - (float) (mEdgePointSize / 2), b - (float) (mEdgePointSize / 2), r + (float) (mEdgePointSize / 2), b + (float) (mEdgePointSize / 2), mEdgePointPaint);

        // The float bounds are truncated to ints here, and these are the values the getters
        // report.
        mLastX = (int) (l);
        mLastY = (int) (t);
        mLastWidth = (int) Math.abs(r - l);
        mLastHeight = (int) Math.abs(b - t);
    }

    /**
     * Corners are tested before the interior and in a fixed order, so when corners lie within
     * TOUCH_TOLERANCE of each other the earlier one wins. With tolerance 30, left 100 and top 100,
     * a touch at (120, 90) selects the left-top corner. The tests use the raw bounds, not the
     * clamped ones that onDraw shows.
     */
    private int determinePoint(final float x, final float y) {
        if (Math.abs(mLeft - x) < TOUCH_TOLERANCE && Math.abs(mTop - y) < TOUCH_TOLERANCE) {
            return POINT_LEFT_TOP;
        } else if (Math.abs(mLeft - x) < TOUCH_TOLERANCE && Math.abs(mBottom - y) < TOUCH_TOLERANCE) {
            return POINT_LEFT_BOTTOM;
        } else if (Math.abs(mRight - x) < TOUCH_TOLERANCE && Math.abs(mTop - y) < TOUCH_TOLERANCE) {
            return POINT_RIGHT_TOP;
        } else if (Math.abs(mRight - x) < TOUCH_TOLERANCE && Math.abs(mBottom - y) < TOUCH_TOLERANCE) {
            return POINT_RIGHT_BOTTOM;
        } else if (x > mLeft && x < mRight && y > mTop && y < mBottom) {
            return POINT_CROP_AREA;
        } else {
            return POINT_OUTSIDE;
        }
    }

}
