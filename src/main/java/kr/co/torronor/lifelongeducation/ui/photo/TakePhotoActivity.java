/*
 * Shows a live camera preview, captures one still, saves it as a JPEG in the app's external cache
 * folder, and shows it for the user to confirm before returning its path to the caller. onResume
 * opens the camera through getCameraInstance and adds a CameraPreview to the container. The
 * shutter calls takePicture with mPictureCallback, which writes mCacheFile and switches the screen
 * to confirm mode. Confirm finishes with the path under INTENT_RESULT_PHOTO_PATH. Cancel or back
 * goes through goBackToPreview, which deletes the file and restarts the preview. An orientation
 * listener rotates the buttons, and a tap only animates a focus marker.
 */
package kr.co.torronor.lifelongeducation.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.ui.component.CameraPreview;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.CLog;
import kr.co.torronor.lifelongeducation.utils.FileUtils;
import kr.co.torronor.lifelongeducation.utils.ImageUtils;
import kr.co.torronor.lifelongeducation.utils.ToastManager;

public class TakePhotoActivity extends AppCompatActivity {

    /**
     * Extra key under which the confirm button returns the absolute path of the saved JPEG with
     * RESULT_OK.
     */
    public final static String INTENT_RESULT_PHOTO_PATH = "INTENT_RESULT_PHOTO_PATH";

    private Camera mCamera;
    private CameraPreview mPreview;
    private OrientationEventListener mOrientationEventListener;

    private FrameLayout mFlPreviewContainer;
    private ImageView mIvPreview;
    private ImageView mIvShutter;
    private ImageView mIvClose;
    private ImageView mIvAutoFocus;
    private View mViewConfirmMenuContainer;
    private ImageView mIvPictureCancel;
    private ImageView mIvPictureConfirm;

    /**
     * The file written by the latest capture. onPictureTaken sets it, the confirm button reads it,
     * and goBackToPreview deletes it and sets it back to null.
     */
    private File mCacheFile = null;

    /**
     * Last rotation applied to the buttons, always 0, 90, 180 or 270. It picks the direction of
     * the next turn animation and the angle the confirm buttons get right after a capture.
     */
    private int mCurrentAngle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A camera is opened only when none is held. onPause releases it and clears the field, so
        // every resume opens it again.
        if (mCamera == null) {
            initCamera();
        }
        // When the device cannot report orientation, the listener stays disabled and the buttons
        // keep their current angle.
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview leaves with its surface, which stops the preview and releases the camera;
        // releasing it here as well frees a camera whose surface never came up.
        mFlPreviewContainer.removeView(mPreview);
        if (mCamera != null) {
            mCamera.release();
        }
        mCamera = null;
        // Disabling stops orientation callbacks while paused; onResume enables the listener again.
        mOrientationEventListener.disable();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // A visible preview image means a capture is waiting for confirmation, so back discards it
        // and returns to the live preview instead of closing the screen.
        if (mIvPreview != null && mIvPreview.getVisibility() == View.VISIBLE) {
            goBackToPreview();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        mFlPreviewContainer = (FrameLayout)findViewById(R.id.camera_preview);
        mIvPreview = (ImageView)findViewById(R.id.preview_picture);
        mIvAutoFocus = (ImageView)findViewById(R.id.auto_focus);
        mIvShutter = (ImageView)findViewById(R.id.shutter);
        mIvClose = (ImageView)findViewById(R.id.close);
        mViewConfirmMenuContainer = findViewById(R.id.confirm_menu_container);
        mIvPictureCancel = (ImageView)findViewById(R.id.cancel);
        mIvPictureConfirm = (ImageView)findViewById(R.id.confirm);

        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Maps sensor degrees to a button angle: 45–134 gives 270, 135–224 gives 180,
                // 225–314 gives 90, and everything else gives 0. For example, 100 gives 270.
                // ORIENTATION_UNKNOWN (-1) falls outside 45–314 and gives 0.
                int newAngle = 0;
                if (orientation >= 45 && orientation < 315) {
                    if (orientation >= 45 && orientation < 135) {
                        newAngle = 270;
                    } else if (orientation >= 135 && orientation < 225) {
                        newAngle = 180;
                    } else {
                        newAngle = 90;
                    }
                }

                // Only a move into another band animates, so the many per-degree callbacks within
                // one band do nothing.
                if (mCurrentAngle != newAngle) {
                    CLog.d(String.format("oldAngle: %d, newAngle: %d", mCurrentAngle, newAngle));

                    // The turn is counterclockwise when going down between two nonzero angles, or
                    // for 90→0 and 0→270; every other change is clockwise. For example, 270→180 is
                    // counterclockwise and 270→0 is clockwise.
                    boolean isClockWise = true;
                    if (mCurrentAngle > newAngle && mCurrentAngle > 0 && newAngle > 0) {
                        isClockWise = false;
                    } else if (mCurrentAngle == 90 && newAngle == 0) {
                        isClockWise = false;
                    } else if (mCurrentAngle == 0 && newAngle == 270) {
                        isClockWise = false;
                    } else {
                        isClockWise = true;
                    }

                    mCurrentAngle = newAngle;

                    // The animation starts 90° behind the target on the chosen side and ends on
                    // it. A clockwise turn to 90 runs 0→90, and a counterclockwise turn to 180
                    // runs 270→180. Fill-after holds the end angle, because the view itself is
                    // never rotated.
                    Animation animation = new RotateAnimation(((isClockWise) ? newAngle - 90 : newAngle + 90),
                            newAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    // Only visible controls are animated. The cancel/confirm pair is set to
                    // mCurrentAngle when a capture finishes.
                    if (mIvShutter.getVisibility() == View.VISIBLE) {
                        mIvShutter.startAnimation(animation);
                    }
                    if (mIvPictureCancel.getVisibility() == View.VISIBLE) {
                        mIvPictureCancel.startAnimation(animation);
                        mIvPictureConfirm.startAnimation(animation);
                    }
                }
            }
        };

        mIvShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from takePicture becomes a retry toast instead of a crash. The
                // captured image arrives later in mPictureCallback.
                try {
                    mCamera.takePicture(null, null, mPictureCallback);
                } catch (Exception e) {
                    ToastManager.showCenterLong(TakePhotoActivity.this, R.string.retry_take_picture);
                }
            }
        });

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIvPictureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewConfirmMenuContainer.setVisibility(View.GONE);
                goBackToPreview();
            }
        });

        mIvPictureConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK and the path are sent only while the file still exists; otherwise the
                // result is RESULT_CANCELED. Either way the activity finishes.
                if (mCacheFile != null && mCacheFile.exists()) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_RESULT_PHOTO_PATH, mCacheFile.getAbsolutePath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    private void initCamera() {
        // Create an instance of Camera
        mCamera = getCameraInstance(this);
        // If no camera could be opened, the activity shows a toast and finishes. The return skips
        // creating a preview.
        if (mCamera == null) {
            ToastManager.showCenterLong(this, R.string.fail_to_open_camera);
            finish();
            return;
        }

        // Create our Preview view and add it to the preview container.
        mPreview = new CameraPreview(this, mCamera);
        // A new preview is added for each newly opened camera, and onPause removes it, so each
        // resume pairs a fresh preview with a fresh camera.
        mFlPreviewContainer.addView(mPreview);
    }

    /**
     * Restores the capture-mode controls, restarts the preview and deletes the unconfirmed file.
     * It is reached from cancel, from back, and from a failure in the picture callback.
     */
    private void goBackToPreview() {
        mIvShutter.setVisibility(View.VISIBLE);
        mIvClose.setVisibility(View.VISIBLE);
        mIvAutoFocus.setVisibility(View.GONE);
        mViewConfirmMenuContainer.setVisibility(View.GONE);
        mIvPreview.setVisibility(View.GONE);

        // takePicture leaves the preview stopped, so it has to be restarted before the next shot.
        mCamera.startPreview();

        if (mCacheFile != null && mCacheFile.exists()) {
            mCacheFile.delete();
            mCacheFile = null;
        }
    }

    /**
     * Returns null when the device lacks the camera feature or Camera.open throws, for example
     * because another app holds the camera. Callers must check for null.
     */
    public static Camera getCameraInstance(final Context context) {
        Camera c = null;
        boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (!hasCamera) {
            return null;
        }

        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The marker appears only on a touch-down while the live preview is showing, which is when
        // the preview image is GONE.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mIvPreview.getVisibility() == View.GONE) {
            int x = (int)event.getX();
            int y = (int)event.getY();

            // Centres the marker horizontally on the touch and puts its bottom edge at the touch
            // point. For example, a 100×100 marker touched at (300, 500) gets a left margin of 250
            // and a top margin of 400.
            int left = x - (mIvAutoFocus.getWidth() / 2);
            int top = y - (mIvAutoFocus.getHeight());

            mIvAutoFocus.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = left;
            params.topMargin = top;

            mIvAutoFocus.setLayoutParams(params);
            mIvAutoFocus.requestLayout();

            mIvAutoFocus.refreshDrawableState();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.auto_focus);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the marker again once the animation finishes.
                    mIvAutoFocus.clearAnimation();
                    mIvAutoFocus.setVisibility(View.GONE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mIvAutoFocus.startAnimation(animation);
        }
        // The touch is still passed on, so default handling is unchanged.
        return super.onTouchEvent(event);
    }

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            // The name joins the current time in milliseconds with the JPEG byte count. For
            // example, 245760 bytes gives a name ending in "-245760.raw".
            String fileName = String.format("%d-%d.raw", System.currentTimeMillis(), data.length);
            // The folder comes from AppUtils.getCacheDir, which creates it under external storage
            // when it is missing.
            mCacheFile = new File(AppUtils.getsInstance(TakePhotoActivity.this).getCacheDir(R.string.cache_dir_name), fileName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(mCacheFile);
                // The decoded frame goes through ImageUtils.rotateBitmap with a fixed 90, whatever
                // mCurrentAngle is. It is then re-encoded as JPEG at quality 90 into mCacheFile.
                Bitmap bitmap = ImageUtils.rotateBitmap(ImageUtils.decodeByteArray(data, 0, data.length), 90);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);

                // 셔터, 종료 메뉴가 보이면 안된다.
                mIvShutter.clearAnimation();
                mIvShutter.setVisibility(View.GONE);
                mIvClose.setVisibility(View.GONE);
                mIvAutoFocus.setVisibility(View.GONE);
                mViewConfirmMenuContainer.setVisibility(View.VISIBLE);

                // Picasso loads the saved file, so the preview shows exactly what confirm will
                // return.
                mIvPreview.setVisibility(View.VISIBLE);
                Picasso.with(TakePhotoActivity.this).load(mCacheFile).into(mIvPreview);

                // A zero-length rotation from mCurrentAngle to itself, held by fill-after, sets
                // cancel and confirm to the device's current angle at once. The orientation
                // listener turns them only on a later change.
                Animation animation = new RotateAnimation(mCurrentAngle, mCurrentAngle,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setFillAfter(true);
                animation.setDuration(0);
                mIvPictureCancel.startAnimation(animation);
                mIvPictureConfirm.startAnimation(animation);
            } catch (Exception error) {
                ToastManager.showCenterLong(TakePhotoActivity.this, R.string.retry_take_picture);
                goBackToPreview();
            } finally {
                // Runs on success and failure alike; the stream is null here when opening the file
                // failed.
                FileUtils.getsInstance().closeOutputStream(fileOutputStream);
            }
        }
    };
}
