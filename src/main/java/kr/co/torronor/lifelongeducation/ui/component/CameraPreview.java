package kr.co.torronor.lifelongeducation.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the preview of the camera passed in. This view releases that camera when its surface is
 * destroyed, so the caller must not use the camera after that.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private static final int FOCUS_AREA_SIZE = 300;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;

        mHolder = getHolder();
        mHolder.addCallback(this);

        setFocusable(true);             // 포커스 객체 설정
        setFocusableInTouchMode(true);  // 포커스 터치모드 설정
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);

            // The preview starts 500 ms after the display is attached. Any failure is only
            // printed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCamera.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 미리보기를 멈추고 카메라를 해제한다
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After release the field still refers to the released camera, so this view cannot preview
        // again.
        getHolder().removeCallback(this);
        mCamera.stopPreview();
        mCamera.release();
    }

    /**
     * 서페이스 변화에 따른 적절한 카메라 설정
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null) {
            return; // null이면 반환
        }
        // 카메라가 변화되었으면 새로운 값 적용
        try {
            // The preview is stopped before the parameters change. Failure is ignored because the
            // preview may not be running yet.
            mCamera.stopPreview();  // 카메라가 변화되었을 때 멈춤
        } catch (Exception e) {
        }
        try {
            mCamera.setDisplayOrientation(90);  // 카메라 방향 설정
            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            // If the list is empty this returns null. The exception that follows is swallowed, and
            // the preview stays stopped.
            Camera.Size mPreviewSize = getCameraPreviewSize(previewSizes);
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(mHolder); // 새로운 설정
            mCamera.startPreview();             // 화면 재생
        } catch (Exception e) {
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers focusing. Errors are ignored so the event still reaches super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                focusOnTouch(event);
            } catch (Exception e) {

            }
        }

        return super.onTouchEvent(event);
    }

    private void focusOnTouch(MotionEvent event) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            // A single area of weight 800 (the valid range is 1..1000) is applied only when
            // focus areas are reported. Otherwise autofocus runs with the current settings.
            if (parameters.getMaxNumFocusAreas() > 0) {  // 최대영역이 0 보다 클 경우
                Rect rect = calculateFocusArea(event.getX(), event.getY());

                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); // 자동으로 포커스
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(rect, 800));
                parameters.setFocusAreas(meteringAreas);
                mCamera.setParameters(parameters);
                mCamera.autoFocus(null);    // 자동 초점 실행
            } else {
                mCamera.autoFocus(null);    // 자동 초점 실행
            }
        }
    }

    private Rect calculateFocusArea(float x, float y) {
        // Maps a view coordinate to the camera's -1000..1000 area space. For example, a touch at
        // x=540 in a 1080-wide view gives 0, and clamp turns that into a left edge of -150, so the
        // area spans -150..150.
        int left = clamp(Float.valueOf((x / getWidth()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);
        int top = clamp(Float.valueOf((y / getHeight()) * 2000 - 1000).intValue(), FOCUS_AREA_SIZE);

        return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
    }

    /**
     * Returns the left or top edge of the focus area. Near the negative edge the result is fixed
     * at -1000, and near the positive edge at 1000 - size, so the area stays within -1000..1000.
     */
    private int clamp(int touchCoordinateInCameraReper, int focusAreaSize) {
        int result;
        if (Math.abs(touchCoordinateInCameraReper) + focusAreaSize / 2 > 1000) {
            if (touchCoordinateInCameraReper > 0) {
                result = 1000 - focusAreaSize;
            } else {
                result = -1000;
            }
        } else {
            result = touchCoordinateInCameraReper - focusAreaSize / 2;
        }
        return result;
    }

    // 뷰 높이에 가장 가까운 높이의 크기 찾기
    private Camera.Size getCameraPreviewSize(List<Camera.Size> previewList) {

        double minDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;

        for (Camera.Size previewSize : previewList) {
            // The comparison is strict, so on a tie the first size in the list is kept.
            if (Math.abs(previewSize.height - getHeight()) < minDiff) {
                optimalSize = previewSize;
                minDiff = Math.abs(previewSize.height - getHeight());
            }
        }

        return optimalSize;
    }
}
