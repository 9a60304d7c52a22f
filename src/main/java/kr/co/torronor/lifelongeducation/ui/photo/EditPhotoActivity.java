/*
 * Lets the user crop and rotate a photo and pick a pen color and thickness for a PictureEditView;
 * the photo path comes from the launching intent. onCreate validates that extra and fixes the grid
 * column counts for the current orientation. It then calls initViews, which wires the buttons and
 * builds the pen grids, since each grid item's row and column come from those counts. The crop and
 * pen panels are kept apart: opening either one closes the other. Confirm saves the canvas and
 * returns the saved file's absolute path with RESULT_OK, while cancel finishes without setting a
 * result.
 */
package kr.co.torronor.lifelongeducation.ui.photo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.ui.component.CropView;
import kr.co.torronor.lifelongeducation.ui.component.PictureEditView;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.ImageUtils;
import kr.co.torronor.lifelongeducation.utils.ToastManager;

public class EditPhotoActivity extends AppCompatActivity {

    // 이미지 파일명 인텐트 상수
    public static final String INTENT_PHOTO_PATH = "INTENT_PHOTO_PATH";
    /**
     * Extra key under which the saved file's absolute path is returned to the caller.
     */
    public static final String INTENT_RESULT_PHOTO_PATH = "INTENT_RESULT_PHOTO_PATH";

    // 공통
    private PictureEditView mPevCanvas;
    private CropView mCvCropTool;
    private View mViewCropToolsContainer;
    private View mViewPenToolsContainer;

    private File mPhotoFile;
    private ImageView mIvCancel, mIvCropTool, mIvPenTool, mIvCcw, mIvCw, mIvConfirm;
    // Crop Tools
    private TextView mTvCropCancel, mTvCropApply;
    // Pen Tools
    private TextView mTvPenColorPortrait, mTvPenSizePortrait;
    private View mViewPenColorIndicatorPortrait, mViewPenSizeIndicatorPortrait;
    private View mViewPenErase;

    private GridLayout mGlPenColorContainer, mGlPenSizeContainer;

    /**
     * Read once in onCreate; it picks both the grid column counts and which set of pen tool
     * handlers initViews installs.
     */
    private int mOrientation;
    private int mPenColorColumnSize;      // 화면 방향에 따른 그리드 열 수
    /**
     * Column count for the pen size grid, set together with the color column count before any grid
     * item is created.
     */
    private int mPenSizeColumnSize;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView( R.layout.activity_edit_photo);

        // Flag 유효성 체크
        String photoFilePath = getIntent().getStringExtra( INTENT_PHOTO_PATH);
        // Without a path there is nothing to edit, so the activity shows a toast and finishes,
        // returning before any view is bound.
        if( photoFilePath == null) {
            ToastManager.showCenterLong( this, R.string.invalid_access);
            finish();
            return;
        }

        // 작은 화면에서는 세로 모드만
        if( AppUtils.getsInstance( this).getSmallestWidth() < 600) {
            // Devices whose smallest width reported by AppUtils is below 600 are locked to
            // portrait.
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // 기본변수 및 화면 초기화
        mPhotoFile = new File( photoFilePath);
        // Portrait or landscape
        mOrientation = getResources().getConfiguration().orientation;

        // Portrait uses 5 color columns and 3 size columns, so color index 7 lands at row 1,
        // column 2, and the six sizes fill 2 rows. Landscape uses 2 and 1, which places the six
        // sizes in a single column of 6 rows.
        if( mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mPenColorColumnSize = 5;      // 세로 모드
            mPenSizeColumnSize = 3;
        } else {
            mPenColorColumnSize = 2;      // landscape : 가로모드
            mPenSizeColumnSize = 1;
        }

        initViews();
    }

    /**
     * Only forwards to the superclass; the layout and column counts are not recomputed here.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig) {
        super.onConfigurationChanged( newConfig);
    }

    /**
     * Depends on onCreate having set mPhotoFile and mOrientation, because it decodes the file and
     * branches on the orientation.
     */
    protected void initViews() {
        mPevCanvas = ( PictureEditView) findViewById( R.id.canvas);
        mCvCropTool = ( CropView) findViewById( R.id.crop_tool);
        mIvCancel = ( ImageView) findViewById( R.id.cancel);
        mIvCropTool = ( ImageView) findViewById( R.id.crop);
        mViewCropToolsContainer = findViewById( R.id.crop_tools_container);
        mTvCropCancel = ( TextView) findViewById( R.id.crop_cancel);
        mTvCropApply = ( TextView) findViewById( R.id.crop_apply);
        mIvPenTool = ( ImageView) findViewById( R.id.pen);
        mViewPenToolsContainer = findViewById( R.id.pen_tools_container);
        mViewPenErase = findViewById( R.id.pen_erase);
        mGlPenColorContainer = ( GridLayout) findViewById( R.id.pen_color_container);
        mGlPenSizeContainer = ( GridLayout) findViewById( R.id.pen_size_container);
        mIvCcw = ( ImageView) findViewById( R.id.ccw);
        mIvCw = ( ImageView) findViewById( R.id.cw);
        mIvConfirm = ( ImageView) findViewById( R.id.confirm);

        // 사진 편집 취소
        mIvCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                finish();
            }
        });

        // 캔버스 초기화 (검은 펜, 두께 3)
        Bitmap photoBitmap = ImageUtils.decodeFile( mPhotoFile.getAbsolutePath());
        mPevCanvas.init( photoBitmap, Color.BLACK, 3);
        // Forwards the canvas's reported size and offset unchanged to the crop overlay, so the
        // selection rectangle lines up with where the image is drawn.
        mPevCanvas.setOnSizeChangeListener( new PictureEditView.OnSizeChangeListener()  {
            @Override
            public void onOffsetChanged( int width, int height, int offsetX, int offsetY) {
                // 캔버스 크기에 맞춰 크롭 영역 조정
                mCvCropTool.setSize( width, height, offsetX, offsetY);
            }
        });

        // Crop Tools
        mIvCropTool.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Works as a toggle: opening crop also hides the pen panel and deselects the pen
                // button, and a second tap closes crop.
                if( mViewCropToolsContainer.getVisibility() == View.GONE) {
                    openCropTools();
                    // Pen Tools 에서 선택상태 해체
                    mViewPenToolsContainer.setVisibility( View.GONE);
                    mIvPenTool.setSelected( false);
                } else {
                    closeCropTools();
                }
            }
        });

        mTvCropCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                closeCropTools();
            }
        });

        mTvCropApply.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Crops to the rectangle currently selected on the overlay. If the canvas rejects
                // it, the panel stays open with a toast so the user can adjust the area.
                if(
                        mPevCanvas.crop(
                        mCvCropTool.getCroppedX(),
                        mCvCropTool.getCroppedY(),
                        mCvCropTool.getCroppedWidth(),
                        mCvCropTool.getCroppedHeight()
                    )
                ) {
                    closeCropTools();
                } else {
                    ToastManager.showCenterLong( EditPhotoActivity.this, R.string.invalid_area);
                }
            }
        });

        // 회전
        mIvCcw.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                mPevCanvas.rotateCcw();
            }
        });
        mIvCw.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                mPevCanvas.rotateCw();
            }
        });

        // 지우개 버튼 (동작 없음)
        mViewPenErase.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {

            }
        });

        mIvConfirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // The result path is taken from the file that saveResult returns.
                File resultPhotoFile = mPevCanvas.saveResult();
                Intent intent = new Intent();
                intent.putExtra( INTENT_RESULT_PHOTO_PATH, resultPhotoFile.getAbsolutePath());
                setResult( RESULT_OK, intent);
                finish();
            }
        });

        // Each orientation gets its own pen-tool handlers, color item size and size button
        // padding.
        AppUtils appUtils = AppUtils.getsInstance( this);
        // 화면 방향별 도구 배치
        if( mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitViews();
            // In portrait, color squares are a fixed 34dp.
            initPenColors( appUtils.convertDpToPx( 34));
            initPenSizes( appUtils.convertDpToPx( 8), appUtils.convertDpToPx( 15), true);
        } else {
            initLandscapeViews();
            // In landscape, the square size comes from screen height: subtract 184 and 20dp, then
            // divide by 2 and by 8 using integer division. For example, at 1920px high with 20dp
            // equal to 60px, (1920 - 184 - 60) / 2 / 8 = 104px.
            initPenColors( ( appUtils.getScreenHeight() - 184 - appUtils.convertDpToPx( 20)) / 2 / 8);
            // Landscape uses wider horizontal padding and passes false, so the size buttons are
            // inserted in reverse child order.
            initPenSizes( appUtils.convertDpToPx( 15), appUtils.convertDpToPx( 10), false);
        }
    }

    /**
     * The four portrait-only fields are bound only here, so in landscape they stay null.
     */
    private void initPortraitViews() {
        mTvPenColorPortrait = ( TextView) findViewById( R.id.pen_color);
        mViewPenColorIndicatorPortrait = findViewById( R.id.pen_color_indicator);
        mTvPenSizePortrait = ( TextView) findViewById( R.id.pen_size);
        mViewPenSizeIndicatorPortrait = findViewById( R.id.pen_size_indicator);

        // Pen Tools
        mIvPenTool.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if( mViewPenToolsContainer.getVisibility() == View.GONE) {
                    mViewPenToolsContainer.setVisibility( View.VISIBLE);
                    mIvPenTool.setSelected( true);
                    // Crop Tools 에서 선택상태 해체
                    closeCropTools();
                } else {
                    mViewPenToolsContainer.setVisibility( View.GONE);
                    mGlPenColorContainer.setVisibility( View.GONE);
                    mViewPenColorIndicatorPortrait.setVisibility( View.GONE);
                    mGlPenSizeContainer.setVisibility( View.GONE);
                    mViewPenSizeIndicatorPortrait.setVisibility( View.GONE);
                    mIvPenTool.setSelected( false);
                }
            }
        });

        // The color and size grids exclude each other: showing one hides the other and its
        // indicator, and any open crop panel is closed too.
        mTvPenColorPortrait.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if( mGlPenColorContainer.getVisibility() == View.GONE) {
                    mGlPenColorContainer.setVisibility( View.VISIBLE);
                    mViewPenColorIndicatorPortrait.setVisibility( View.VISIBLE);
                    // Pen Size 누른 상태일 때
                    mGlPenSizeContainer.setVisibility( View.GONE);
                    mViewPenSizeIndicatorPortrait.setVisibility( View.GONE);
                    // Crop Tools 에서 선택상태 해체
                    closeCropTools();
                } else {
                    mGlPenColorContainer.setVisibility( View.GONE);
                    mViewPenColorIndicatorPortrait.setVisibility( View.GONE);
                }
            }
        });

        mTvPenSizePortrait.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if( mGlPenSizeContainer.getVisibility() == View.GONE) {
                    mGlPenSizeContainer.setVisibility( View.VISIBLE);
                    mViewPenSizeIndicatorPortrait.setVisibility( View.VISIBLE);
                    // Pen Color 누른 상태일 때
                    mGlPenColorContainer.setVisibility( View.GONE);
                    mViewPenColorIndicatorPortrait.setVisibility( View.GONE);
                    // Crop Tools 에서 선택상태 해체
                    closeCropTools();
                } else {
                    mGlPenSizeContainer.setVisibility( View.GONE);
                    mViewPenSizeIndicatorPortrait.setVisibility( View.GONE);
                }
            }
        });
    }

    /**
     * Landscape has no separate color or size toggles, so the pen button only shows or hides the
     * whole container.
     */
    private void initLandscapeViews() {
        // Pen Tools
        mIvPenTool.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if( mViewPenToolsContainer.getVisibility() == View.GONE) {
                    mViewPenToolsContainer.setVisibility( View.VISIBLE);
                    mIvPenTool.setSelected( true);
                    // Crop Tools 에서 선택상태 해체
                    closeCropTools();
                } else {
                    mViewPenToolsContainer.setVisibility( View.GONE);
                    mIvPenTool.setSelected( false);
                }
            }
        });
    }

    /**
     * Creates one square per entry in pen_colors and reads pen_stroke_colors at the same index.
     * The stroke array must therefore be at least as long as the color array.
     */
    private void initPenColors( int penColorItemSize) {
        int[] penColors = getResources().getIntArray( R.array.pen_colors);
        int[] penStrokeColors = getResources().getIntArray( R.array.pen_stroke_colors);

        for( int i = 0; i < penColors.length; i++) {
            int penColor = penColors[ i];
            int penStrokeColor = penStrokeColors[ i];

            // Inflated with no parent, so the grid layout params are built and set by hand below.
            View penColorItemView = LayoutInflater.from( this).inflate( R.layout.item_pen_color_square, null, false);
            AppUtils appUtils = AppUtils.getsInstance( this);
            // Grid position comes from the index: with 5 columns, i = 6 gives row 1, column 1.
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
                    GridLayout.spec( i / mPenColorColumnSize),  // row
                    GridLayout.spec( i % mPenColorColumnSize)  // column
            );

            layoutParams.width = penColorItemSize;
            layoutParams.height = penColorItemSize;
            int margin = appUtils.convertDpToPx( 4);
            layoutParams.setMargins( margin, margin, margin, margin);
            penColorItemView.setLayoutParams( layoutParams);

            // The cast requires the item layout's background to be a GradientDrawable, whose fill
            // and 1dp border are then set to this pair of colors.
            GradientDrawable backgroundDrawable = ( GradientDrawable) penColorItemView.getBackground();
            backgroundDrawable.setColor( penColor);
            backgroundDrawable.setStroke( appUtils.convertDpToPx( 1), penStrokeColor);

            // Picking a color applies it to the canvas, then closes the pen panel and deselects
            // the pen button.
            penColorItemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    mPevCanvas.setPenColor( penColor);
                    mIvPenTool.setSelected( false);
                    mViewPenToolsContainer.setVisibility( View.GONE);
                }
            });

            mGlPenColorContainer.addView( penColorItemView);
        }
    }

    /**
     * Builds six thickness buttons, one drawable each. The loop bound of 6 must match the length
     * of penSizeDrawables.
     */
    private void initPenSizes( int sizeHorizontalPadding, int sizeVerticalPadding, boolean ascending) {
        int[] penSizeDrawables = new int[]{ R.drawable.camera_edit_pen_size1, R.drawable.camera_edit_pen_size2,
                R.drawable.camera_edit_pen_size3, R.drawable.camera_edit_pen_size4,
                R.drawable.camera_edit_pen_size5, R.drawable.camera_edit_pen_size6
        };

        AppUtils appUtils = AppUtils.getsInstance( this);
        for( int i = 0; i < 6; i++) {
            ImageView penSizeImageView = new ImageView( this);
            penSizeImageView.setPadding( sizeHorizontalPadding, sizeVerticalPadding, sizeHorizontalPadding, sizeVerticalPadding);

            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(
                    GridLayout.spec( i / mPenSizeColumnSize),  // row
                    GridLayout.spec( i % mPenSizeColumnSize)  // column
            );

            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setGravity( Gravity.CENTER);
            penSizeImageView.setLayoutParams( layoutParams);
            penSizeImageView.setImageResource( penSizeDrawables[ i]);
            // Button i sets a pen width of (i + 1) dp converted to pixels, from 1dp for the first
            // to 6dp for the last.
            float penSize = appUtils.convertDpToPx( i + 1);  // 펜 두께 (i + 1 dp)

            penSizeImageView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    mPevCanvas.setPenSize( penSize);
                    mIvPenTool.setSelected( false);
                    mViewPenToolsContainer.setVisibility( View.GONE);
                }
            });

            // When ascending, buttons are appended in index order. Otherwise each button is
            // inserted at child index 0, which reverses the child order.
            if( ascending) {
                mGlPenSizeContainer.addView( penSizeImageView);
            } else {
                mGlPenSizeContainer.addView( penSizeImageView, 0);
            }

        }
    }

    /**
     * The overlay rectangle is reset on every open, so a selection left from a previous session is
     * not reused.
     */
    private void openCropTools() {
        mViewCropToolsContainer.setVisibility( View.VISIBLE);
        mIvCropTool.setSelected( true);
        mCvCropTool.setVisibility( View.VISIBLE);
        mCvCropTool.initRectangle();
    }

    /**
     * Hides the overlay without touching the canvas, so a selection that was never applied is
     * discarded. It is harmless when crop is already closed, which is why the pen handlers call it
     * unconditionally.
     */
    private void closeCropTools() {
        mViewCropToolsContainer.setVisibility( View.GONE);
        mIvCropTool.setSelected( false);
        mCvCropTool.setVisibility( View.GONE);
    }
}
