/*
 * Robolectric tests drive the photo flow from end to end. The web screen's script bridge asks for
 * camera or album permissions, the camera and gallery screens hand back a picture path, and the
 * editor crops, turns, draws on and saves the picture. The web screen then uploads the result and
 * loads a setUploadedImage script that carries the uploaded URL. Helpers write real JPEG files
 * into the cache directory, read back their pixel sizes, and start each screen with the calls a
 * device would make. A camera shadow and a media content provider feed the shot bytes and gallery
 * path through static fields, which each test sets before the screen reads them. Results move
 * between screens by handing one activity's result intent to the web screen's receiveResult.
 */
package kr.co.torronor.lifelongeducation.ui.photo;

import static kr.co.torronor.lifelongeducation.testing.AppTesting.click;
import static kr.co.torronor.lifelongeducation.testing.AppTesting.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.testing.AppTesting;
import kr.co.torronor.lifelongeducation.ui.activity.WebViewActivity;
import kr.co.torronor.lifelongeducation.ui.component.PictureEditView;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that need the upload server; the other tests leave it null when tearDown
     * passes it on.
     */
    private StandInServers servers;

    @After
    public void tearDown() throws Exception {
        AppTesting.tearDown(servers);
    }

    /** A real JPEG, as a camera or gallery gives. */
    private static byte[] jpeg(int width, int height) throws Exception {
        // Columns left of width / 2 get one colour and the rest get the other. For a width of 300,
        // columns 0 to 149 differ from columns 150 to 299, so the encoder has real content to
        // compress.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xffcc00);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private File jpegFile(int width, int height) throws Exception {
        // The name depends only on the size, so two calls with the same width and height write the
        // same cache file.
        File file = new File(app.getCacheDir(), "picture-" + width + "x" + height + ".jpg");
        Files.write(file.toPath(), jpeg(width, height));
        return file;
    }

    private static int[] size(File file) throws Exception {
        // ImageIO.read returns null for bytes it cannot decode, so an unreadable result file fails
        // here with a NullPointerException rather than with a size mismatch.
        BufferedImage image = ImageIO.read(file);
        return new int[]{image.getWidth(), image.getHeight()};
    }

    private WebViewActivity webScreen(Intent intent) {
        // setClass changes the caller's intent in place, so extras such as photo_path put on it by
        // a test travel to the web screen along with the page URL.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                intent.setClass(app, WebViewActivity.class).putExtra("webview_url", "http://m.edu-portal.example/m_room.aspx")).setup().get();
        // Running the posted main-looper tasks lets the screen finish its start-up work, so any
        // intent it starts is already recorded when the test asks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebViewActivity.WebViewCallback bridge(WebViewActivity activity) {
        // Fetches the object the activity registered under the name SnwNativeBridge, so a test can
        // call bridge methods directly as page script would.
        return (WebViewActivity.WebViewCallback) shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("SnwNativeBridge");
    }

    /** The editor's surface comes up as on a device. */
    private static EditPhotoActivity editor(Intent intent) {
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        PictureEditView canvas = activity.findViewById(R.id.canvas);
        SurfaceHolder holder = canvas.getHolder();
        // Robolectric's fake holder does not create a surface by itself, so surfaceCreated is
        // delivered by hand to every registered callback before the test touches the canvas.
        for (SurfaceHolder.Callback callback : shadowOf(canvas).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private static String resultPath(Activity activity) {
        // A result other than RESULT_OK fails the test here, before the path extra is read.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("INTENT_RESULT_PHOTO_PATH");
    }

    /** Robolectric's host camera, answering the shutter with the JPEG the test made, as a device would. */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        /**
         * Static, so it is shared across tests; a test must set it before pressing the shutter.
         */
        static byte[] picture;
        /**
         * Holds the most recently opened camera, so a test can tell the camera before a pause from
         * the one opened after it.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            return opened;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is answered, at once and on the calling thread. The shutter
            // and raw callbacks are never invoked, and null stands for the camera argument.
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void takePhotoAsksPermissionThenReturnsTheRotatedPicture() throws Exception {
        WebViewActivity web = webScreen(new Intent());
        // The bridge call starts a runtime permission request instead of opening the camera.
        bridge(web).requestCameraPhoto();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(web).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(asked);
        // Grants both permissions under request code 1; the test uses this code for the camera
        // request.
        web.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Intent take = shadowOf(web).getNextStartedActivity();
        assertEquals(TakePhotoActivity.class.getName(), take.getComponent().getClassName());

        // With the camera feature reported, TakePhotoActivity opens a camera rather than closing
        // as in withoutCameraTheScreenCloses.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, take).setup().get();
        // With invalid data disallowed, BitmapFactory returns null for bytes it cannot decode, so
        // the three-byte shot below fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowJpegCamera.picture = new byte[]{1, 2, 3};    // a shot that can't be decoded
        click(camera.findViewById(R.id.shutter));
        // The failed decode leaves the screen ready for another shot.
        assertEquals(app.getString(R.string.retry_take_picture), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.shutter).getVisibility());

        ShadowJpegCamera.picture = jpeg(400, 300);

        click(camera.findViewById(R.id.shutter));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.preview_picture).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.shutter).getVisibility());

        // Cancelling discards the preview and brings the shutter back, so the next shot starts
        // from a clean state.
        click(camera.findViewById(R.id.cancel));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.shutter).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.preview_picture).getVisibility());

        click(camera.findViewById(R.id.shutter));
        click(camera.findViewById(R.id.confirm));
        File picture = new File(resultPath(camera));
        // A 400 x 300 shot comes back as 300 x 400, turned a quarter.
        assertArrayEquals(new int[]{300, 400}, size(picture));

        // Hands the camera's result to the web screen, which reacts by opening the editor on the
        // same file path.
        shadowOf(web).receiveResult(take, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Intent edit = shadowOf(web).getNextStartedActivity();
        assertEquals(picture.getAbsolutePath(), edit.getStringExtra(EditPhotoActivity.INTENT_PHOTO_PATH));
    }

    @Test
    public void withoutCameraTheScreenCloses() {
        // Without the camera feature the screen gives up during setup, before any preview view is
        // added.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        assertEquals(app.getString(R.string.fail_to_open_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        assertEquals(0, ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildCount());
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void cameraIsReleasedOnPauseAndATapAtTheEdgeFocusesWithinRange() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityController<TakePhotoActivity> controller = Robolectric.buildActivity(TakePhotoActivity.class).setup();
        ViewGroup container = controller.get().findViewById(R.id.camera_preview);
        // Kept before the pause, so the release check below is made on this instance and not on
        // the one opened on resume.
        Camera first = ShadowJpegCamera.opened;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(first).isReleased());
        // After pause and resume the container still has exactly one preview child.
        assertEquals(1, container.getChildCount());

        Camera camera = ShadowJpegCamera.opened;
        Camera.Parameters parameters = camera.getParameters();
        // Allowing one focus area lets the tap handler set an area on the camera parameters.
        shadowOf(parameters).setMaxNumFocusAreas(1);
        camera.setParameters(parameters);
        View preview = container.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The tap lands on the last pixel in the bottom-right corner of the preview.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, preview.getWidth() - 1, preview.getHeight() - 1, 0));
        android.graphics.Rect area = camera.getParameters().getFocusAreas().get(0).rect;
        // Camera focus coordinates run from -1000 to 1000. A corner tap maps to the far edge, and
        // the area is kept inside that range, so a 300-wide box ends at 1000 and starts at 700.
        assertEquals(new android.graphics.Rect(700, 700, 1000, 1000), area);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void editCropsRotatesDrawsAndSaves() throws Exception {
        File picture = jpegFile(300, 200);
        EditPhotoActivity activity = editor(new Intent().putExtra(EditPhotoActivity.INTENT_PHOTO_PATH, picture.getAbsolutePath()));

        click(activity.findViewById(R.id.crop));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crop_tool).getVisibility());
        // Drawing the window once onto a 720 x 1280 bitmap lets the crop overlay lay out and draw
        // its area; without this draw, applying the crop is refused as in
        // editWithoutPathOrAreaRefuses.
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888)));
        click(activity.findViewById(R.id.crop_apply));
        assertEquals(View.GONE, activity.findViewById(R.id.crop_tool).getVisibility());

        click(activity.findViewById(R.id.cw));
        click(activity.findViewById(R.id.pen));
        click(activity.findViewById(R.id.pen_color));
        ViewGroup colors = activity.findViewById(R.id.pen_color_container);
        // One swatch is created for each entry in the pen_colors array.
        assertEquals(app.getResources().getIntArray(R.array.pen_colors).length, colors.getChildCount());
        // Picking the third colour also closes the pen tools panel.
        click(colors.getChildAt(2));
        assertEquals(View.GONE, activity.findViewById(R.id.pen_tools_container).getVisibility());

        View canvas = activity.findViewById(R.id.canvas);
        long now = SystemClock.uptimeMillis();
        // A stroke from (100, 100) to (150, 160) draws on the picture before it is saved.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 160, 0));

        click(activity.findViewById(R.id.confirm));
        // the middle 40% of 300 x 200 is 120 x 80, turned a quarter
        assertArrayEquals(new int[]{80, 120}, size(new File(resultPath(activity))));
    }

    @Test
    public void aTurnedTallPictureIsScaledToFitTheView() throws Exception {
        // A 100 x 2000 picture turned a quarter becomes 2000 x 100, far wider than the view.
        EditPhotoActivity activity = editor(new Intent().putExtra(EditPhotoActivity.INTENT_PHOTO_PATH, jpegFile(100, 2000).getAbsolutePath()));
        View canvas = activity.findViewById(R.id.canvas);
        click(activity.findViewById(R.id.cw));
        click(activity.findViewById(R.id.confirm));
        int[] size = size(new File(resultPath(activity)));
        assertEquals(canvas.getWidth(), size[0]);
        // Scaled to the canvas width, the height keeps the 1:20 ratio. For example, a 720-wide
        // canvas gives 36, give or take one pixel of rounding.
        assertEquals(canvas.getWidth() / 20, size[1], 1);
    }

    @Test
    @Config(qualifiers = "w960dp-h640dp-land")
    public void largeLandscapeEditorShowsBothGridsWithThePen() throws Exception {
        EditPhotoActivity activity = editor(new Intent().putExtra(EditPhotoActivity.INTENT_PHOTO_PATH, jpegFile(300, 200).getAbsolutePath()));
        click(activity.findViewById(R.id.pen));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pen_tools_container).getVisibility());
        ViewGroup sizes = activity.findViewById(R.id.pen_size_container);
        // Six pen size buttons are expected in this layout.
        assertEquals(6, sizes.getChildCount());
        // On a large landscape screen the size grid and the colour grid are shown at once.
        assertTrue(sizes.getChildAt(0).isShown() && ((ViewGroup) activity.findViewById(R.id.pen_color_container)).getChildAt(0).isShown());
        click(sizes.getChildAt(0));
        assertEquals(View.GONE, activity.findViewById(R.id.pen_tools_container).getVisibility());
    }

    @Test
    public void editWithoutPathOrAreaRefuses() throws Exception {
        // Started with no photo path extra, the editor shows the invalid-access message and
        // finishes.
        EditPhotoActivity activity = Robolectric.buildActivity(EditPhotoActivity.class).setup().get();
        assertEquals(app.getString(R.string.invalid_access), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = editor(new Intent().putExtra(EditPhotoActivity.INTENT_PHOTO_PATH, jpegFile(300, 200).getAbsolutePath()));
        click(activity.findViewById(R.id.crop));
        click(activity.findViewById(R.id.crop_apply));    // the crop overlay has drawn no area yet
        assertEquals(app.getString(R.string.invalid_area), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w1200dp-h1600dp-xhdpi")    // the editor keeps the picture wider than 1280
    public void photoPathIsEditedScaledAndUploaded() throws Exception {
        servers = AppTesting.servers();
        File picture = jpegFile(1800, 1200);
        // A photo_path extra makes the web screen open the editor straight away, with no bridge
        // call or permission request.
        WebViewActivity web = webScreen(new Intent().putExtra("photo_path", picture.getAbsolutePath()));
        Intent edit = shadowOf(web).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());

        EditPhotoActivity editor = editor(edit);
        click(editor.findViewById(R.id.confirm));
        // On this large screen the editor saves the full 1800 x 1200 picture; the reduction
        // happens only in the upload step.
        assertArrayEquals(new int[]{1800, 1200}, size(new File(resultPath(editor))));
        shadowOf(web).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        WebView webView = web.findViewById(R.id.webView);
        // The upload runs off the main thread, so the test polls until the page is given the
        // setUploadedImage script.
        idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("setUploadedImage"));
        String script = shadowOf(webView).getLastLoadedUrl();
        // Takes the text between "url":" (7 characters) and the last quote in the script, and then
        // the last path segment as the name the server stored.
        String url = script.substring(script.indexOf("\"url\":\"") + 7, script.lastIndexOf("\""));
        File uploaded = new File(app.getCacheDir(), "uploaded.jpg");
        Files.write(uploaded.toPath(), servers.uploaded(url.substring(url.lastIndexOf('/') + 1)));
        assertArrayEquals(new int[]{900, 600}, size(uploaded));    // sampled down by 2 to fit 1280
    }

    @Test
    public void failedUploadIsReported() throws Exception {
        servers = AppTesting.servers();
        // Closing the servers before the upload makes the network step fail.
        servers.close();    // the upload server does not answer
        WebViewActivity web = webScreen(new Intent().putExtra("photo_path", jpegFile(300, 200).getAbsolutePath()));
        Intent edit = shadowOf(web).getNextStartedActivity();
        EditPhotoActivity editor = editor(edit);
        click(editor.findViewById(R.id.confirm));
        shadowOf(web).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idleUntil(() -> app.getString(R.string.fail_to_upload_file).equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // The missing file cannot be decoded, so the second attempt fails before any network call
        // and must report the same message.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String missing = new File(app.getCacheDir(), "missing.jpg").getAbsolutePath();
        // Reuses the earlier edit intent as the request being answered, now with a path to a file
        // that does not exist.
        shadowOf(web).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("INTENT_RESULT_PHOTO_PATH", missing));
        idleUntil(() -> app.getString(R.string.fail_to_upload_file).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The gallery's media provider, as far as the album pick reads it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test must set it before the web screen queries the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, selection and order are ignored. MatrixCursor rejects a row whose length
            // differs from the column count, so this answers only a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumAsksPermissionThenEditsThePickedPicture() throws Exception {
        Gallery.path = jpegFile(300, 200).getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        WebViewActivity web = webScreen(new Intent());
        bridge(web).requestAlbumPhoto();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(web).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(asked);
        // Grants the read permission under request code 2, the code this test uses for the album
        // request.
        web.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Gallery ignores the URI, so the media id only has to be well formed.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent edit = shadowOf(web).getNextStartedActivity();
        assertEquals(Gallery.path, edit.getStringExtra(EditPhotoActivity.INTENT_PHOTO_PATH));
        // The web screen stays open while the editor takes over the picked file.
        assertFalse(web.isFinishing());
    }
}
