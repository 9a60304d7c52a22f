/*
 * Shows an image on a SurfaceView and lets the user draw freehand strokes over it, then rotate,
 * crop, erase and save the result. Strokes go into a separate transparent bitmap the same size as
 * the image. Both bitmaps are drawn centered in the view, at offsets that updateOffsets recomputes
 * after each size change and reports to an OnSizeChangeListener. init must supply the image before
 * the surface is created, and surfaceCreated must run before touches, rotation, cropping or
 * erasing, since it creates the paint and canvas they draw with. saveResult flattens both layers
 * onto white and writes a JPEG into the cache directory.
 */
package kr.co.torronor.lifelongeducation.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.FileUtils;
import kr.co.torronor.lifelongeducation.utils.ImageUtils;

public class PictureEditView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnSizeChangeListener {
        /**
         * Reports the image size in pixels and its top-left position in the view whenever the
         * image is laid out again.
         */
        void onOffsetChanged(final int width, final int height, final int offsetX, final int offsetY);
    }

    /**
     * mBackground holds the image and mBackBuffer the strokes; rotation, fitting and cropping
     * apply to both so their pixels stay aligned.
     */
    private Bitmap mBackground;
    private Bitmap mBackBuffer;
    private SurfaceHolder mHolder;
    /**
     * Previous and current stroke points in image coordinates, meaning the touch position minus
     * the offsets.
     */
    int mLastX;
    int mLastY;

    int mCurrentX;
    int mCurrentY;
    private Canvas mCanvas;

    private Paint mPaint;

    private OnSizeChangeListener mOnSizeChangeListener;
    private int mCurrentColor;
    private float mCurrentSize;

    /**
     * Current image size in pixels; the offsets center an image of this size in the view.
     */
    private int mWidth;
    private int mHeight;
    int mOffsetX;
    int mOffsetY;

    public void setOnSizeChangeListener(OnSizeChangeListener onSizeChangeListener) {
        mOnSizeChangeListener = onSizeChangeListener;
    }

    public PictureEditView(Context context) {
        super(context);
        initInternal();
    }

    public PictureEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal();
    }

    public PictureEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInternal();
    }

    private void initInternal() {
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Only stores the values; the image is scaled and shown when the surface is created.
     */
    public void init(final Bitmap background, final int penColor, final int penSize) {
        mBackground = background;
        mCurrentColor = penColor;
        mCurrentSize = penSize;
    }

    public void setPenColor(final int penColor) {
        mCurrentColor = penColor;
    }

    public void setPenSize(final float penSize) {
        mCurrentSize = penSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mBackground != null) {
            // An image larger than the view is shrunk by the smaller of the two ratios so that it
            // fits both ways. For a 1080×1920 view and a 2160×3000 image, the ratios are 0.5 and
            // 0.64, giving 1080×1500. Smaller images keep their size.
            if (getWidth() < mBackground.getWidth() || getHeight() < mBackground.getHeight()) {
                double scaleW = ((double) getWidth()) / ((double) mBackground.getWidth());
                double scaleH = ((double) getHeight()) / ((double) mBackground.getHeight());
                double finalScale = (scaleW < scaleH) ? scaleW : scaleH;
                mBackground = Bitmap.createScaledBitmap(mBackground, (int) (mBackground.getWidth() * finalScale), (int) (mBackground.getHeight() * finalScale), false);
            }
            mWidth = mBackground.getWidth();
            mHeight = mBackground.getHeight();
        } else {
            // Without an image, the drawing area is the whole view.
            mWidth = getWidth();
            mHeight = getHeight();
        }
        // The stroke layer matches the image size, so touch coordinates minus the offsets map 1:1
        // to image pixels. A layer kept from an earlier surface keeps its strokes.
        mBackBuffer = mBackBuffer == null ? Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
                : Bitmap.createScaledBitmap(mBackBuffer, mWidth, mHeight, false);
        mCanvas = new Canvas();
        mCanvas.setBitmap(mBackBuffer);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        updateOffsets();
        draw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Every event ends with a redraw. The redraw after ACTION_DOWN also loads the current pen
        // color and size into mPaint before the first segment is drawn.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Start of the drawing
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getX() - mOffsetX;
                mLastY = (int) event.getY() - mOffsetY;
                break;
            // Move - drawing of the line
            case MotionEvent.ACTION_MOVE:
                mCurrentX = (int) event.getX() - mOffsetX;
                mCurrentY = (int) event.getY() - mOffsetY;
                // Each move adds one segment from the last point, and its end becomes the next
                // start, which forms a continuous stroke.
                mCanvas.drawLine(mLastX, mLastY, mCurrentX, mCurrentY, mPaint);
                mLastX = mCurrentX;
                mLastY = mCurrentY;
                break;
        }
        draw();

        return true;
    }

    /**
     * Turns both layers 90° clockwise, then swaps the stored size, shrinks the image to fit if
     * needed and centers it again.
     */
    public void rotateCw() {
        mBackground = ImageUtils.rotateBitmap(mBackground, 90);
        mBackBuffer = ImageUtils.rotateBitmap(mBackBuffer, 90);
        mCanvas.setBitmap(mBackBuffer);

        rotateSize();
        fitToView();
        updateOffsets();
        draw();
    }

    public void rotateCcw() {
        mBackground = ImageUtils.rotateBitmap(mBackground, -90);
        mBackBuffer = ImageUtils.rotateBitmap(mBackBuffer, -90);
        mCanvas.setBitmap(mBackBuffer);

        rotateSize();
        fitToView();
        updateOffsets();
        draw();
    }

    /**
     * x and y are image coordinates, matching CropView's getCroppedX and getCroppedY. A region
     * running past the right or bottom edge is shortened: x 100 with width 500 on a 480-wide image
     * becomes width 380. Zero or negative sizes return false without any change, and an exception
     * thrown by createBitmap also returns false.
     */
    public boolean crop(final int x, final int y, int cropW, int cropH) {
        if (cropW > 0 && cropH > 0) {
            if (x + cropW > mBackground.getWidth()) {
                cropW = mBackground.getWidth() - x;
            }
            if (y + cropH > mBackground.getHeight()) {
                cropH = mBackground.getHeight() - y;
            }
            try {
                mBackground = Bitmap.createBitmap(mBackground, x, y, cropW, cropH);
                mBackBuffer = Bitmap.createBitmap(mBackBuffer, x, y, cropW, cropH);
                mCanvas.setBitmap(mBackBuffer);

                mWidth = cropW;
                mHeight = cropH;
                updateOffsets();
                draw();

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    private void rotateSize() {
        int temp = mWidth;
        mWidth = mHeight;
        mHeight = temp;
    }

    /**
     * A turned image may no longer fit the view: both bitmaps are then scaled down together,
     * keeping the aspect ratio.
     */
    private void fitToView() {
        // For a 1080×1500 view and a turned image of 1500×1080, the ratios are 0.72 and about
        // 1.39, so the image becomes 1080×777.
        double scale = Math.min(((double) getWidth()) / mWidth, ((double) getHeight()) / mHeight);
        if (scale < 1) {
            mWidth = (int) (mWidth * scale);
            mHeight = (int) (mHeight * scale);
            mBackground = Bitmap.createScaledBitmap(mBackground, mWidth, mHeight, false);
            mBackBuffer = Bitmap.createScaledBitmap(mBackBuffer, mWidth, mHeight, false);
            mCanvas.setBitmap(mBackBuffer);
        }
    }

    private void updateOffsets() {
        // Integer division centers the image: a 1080-wide view with a 1000-wide image gives an
        // offset of 40.
        mOffsetX = (getWidth() - mWidth) / 2;
        mOffsetY = (getHeight() - mHeight) / 2;
        if (mOnSizeChangeListener != null) {
            mOnSizeChangeListener.onOffsetChanged(mWidth, mHeight, mOffsetX, mOffsetY);
        }
    }

    protected void draw() {
        // Pen settings are applied to mPaint here, so a new color or size takes effect from the
        // next redraw onward.
        mPaint.setColor(mCurrentColor);
        mPaint.setStrokeWidth(mCurrentSize);
        Canvas canvas = null;
        try {
            canvas = mHolder.lockCanvas(null);
            // Gray fills the space around the image; the image and the stroke layer are then drawn
            // at the same offset.
            canvas.drawColor(Color.GRAY);
            canvas.drawBitmap(mBackground, mOffsetX, mOffsetY, null);
            canvas.drawBitmap(mBackBuffer, mOffsetX, mOffsetY, mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // lockCanvas returns null when the surface is not available
            if (mHolder != null && canvas != null) {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    public void erase() {
        // Erasing replaces the stroke layer with a blank one of the current size and points
        // mCanvas at it.
        mBackBuffer = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBackBuffer);
        draw();
    }

    public File saveResult() {
        // Composes at image size without offsets. White shows through where there is no image,
        // since JPEG has no transparency.
        Bitmap output = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBackground, 0, 0, null);
        canvas.drawBitmap(mBackBuffer, 0, 0, mPaint);

        // A random UUID name gives each saved result a new file in the app cache directory. The
        // stream is closed on every path, and null is returned if writing fails.
        File file = new File(AppUtils.getsInstance(getContext()).getCacheDir(R.string.cache_dir_name), UUID.randomUUID().toString());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            output.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException ioe) {
            return null;
        } finally {
            FileUtils.getsInstance().closeOutputStream(fos);
        }
        return file;
    }
}
