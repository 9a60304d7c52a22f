package kr.co.torronor.lifelongeducation.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.CertiListActivity;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.retrofit.RestCallback;
import kr.co.torronor.lifelongeducation.retrofit.RestClient;
import kr.co.torronor.lifelongeducation.retrofit.RestError;
import kr.co.torronor.lifelongeducation.retrofit.response.BannerResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.PushInfoResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.SignResponse;
import kr.co.torronor.lifelongeducation.ui.component.FontedTextView;
import kr.co.torronor.lifelongeducation.ui.photo.EditPhotoActivity;
import kr.co.torronor.lifelongeducation.ui.photo.TakePhotoActivity;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.CLog;
import kr.co.torronor.lifelongeducation.utils.DeviceInfoUtils;
import kr.co.torronor.lifelongeducation.utils.DialogUtils;
import kr.co.torronor.lifelongeducation.utils.ImageUtils;
import kr.co.torronor.lifelongeducation.utils.WebViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

/**
 * Extends SlidingMenuActivity, whose inherited drawer, loading indicator, message boxes, member
 * id, logout layout and push switch are driven from here.
 */
public class WebViewActivity extends SlidingMenuActivity {

    /**
     * Request code for CertiListActivity; its result is routed to onCertLoginASPActivityResult
     * after the shared upload handling in onActivityResult.
     */
    public static final int REQUEST_CERTIFICATE = 4;
    /**
     * Request code for FullWebViewActivity, opened by fncPlayActOpen; its result may reload a
     * refresh URL in this WebView.
     */
    public final static int REQUEST_FULL_WEBVIEW_ACTIVITY = 5;
    /**
     * Used both as the TakePhotoActivity request code and as the permission request code, so
     * onActivityResult and onRequestPermissionsResult both branch on it.
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Same double role as REQUEST_CAMERA, for the gallery picker and the read-storage permission
     * request.
     */
    private static final int REQUEST_ALBUM = 2;
    /**
     * EditPhotoActivity request code; a successful result starts uploadPhoto.
     */
    private static final int REQUEST_EDIT_PHOTO = 3;
    /**
     * Names under which page script reaches the bridge objects, for example
     * window.toApp.nativeAlert(...); the two names differing only in case are bound to two
     * different objects with different method sets.
     */
    private static final String CUSTOM_JAVASCRIPT_INTERFACE_NAME = "toApp";
    private static final String CUSTOM_LOWER_JAVASCRIPT_INTERFACE_NAME = "toapp";
    private static final String WEB_VIEW_OLD_CALLBACK = "SnwNativeBridge";
    /**
     * Request code for the file chooser opened by openFileChooser; its result answers
     * mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 10001;

    /**
     * Bounds handed to ImageUtils.saveScaledImage so the uploaded copy fits inside 1280 by 1280.
     */
    private static final int MAX_UPLOAD_WIDTH_SIZE = 1280;
    private static final int MAX_UPLOAD_HEIGHT_SIZE = 1280;

    /**
     * Same object as this, kept so anonymous listeners and bridge classes can pass the activity as
     * a Context without qualifying WebViewActivity.this.
     */
    private WebViewActivity mActivity;

    private ImageButton mImgMenuOrBack;
    private ImageButton mImgRestore;
    private FontedTextView mTxtTitle;

    private WebView mWebView;
    private WebViewCallback mWebViewCallback;

    /**
     * Address of the page currently loading or shown; set from the launch intent, overwritten by
     * every onPageStarted and compared by moveURL to skip reloading the same page.
     */
    private String mWebViewUrl;
    /**
     * Optional page to open instead of mWebViewUrl once the screen starts; cleared by
     * clearLoginInfo.
     */
    private String mWebViewAfterLoginUrl;

    /**
     * Main-thread handler: bridge methods are called on a WebView background thread, so any dialog
     * or activity work they do is posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Decides what the left title button does: "back", "home" or "menu"; it starts as "none",
     * under which the button's click does nothing.
     */
    private String mPageMenuType = "none";

    /**
     * Time of the last back press that was handled as a history step, used by onBackPressed for
     * its one-second double-press test.
     */
    private long mLastBackPressedTime = 0;

    /**
     * Pending answer for the page's file input; it must receive exactly one value in
     * onActivityResult and is then set to null.
     */
    private android.webkit.ValueCallback<Uri> mUploadMessage;
    /**
     * Camera output target created by openFileChooser; used as the picked file when the chooser
     * result carries no data URI.
     */
    public File mTempFile;

    /**
     * Address field of the in-layout test bar read by initTestInfo.
     */
    private EditText mUrl;

    /**
     * One listener serves both title buttons: the left one follows mPageMenuType, the right one
     * always reloads regardless of the icon it shows.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgMenuOrBack: {
                    onMenuOrBackClickListener();
                    break;
                }
                case R.id.imgRestore: {
                    mWebView.reload();
                    break;
                }
            }
        }
    };
    /**
     * Bridge objects are created in initValues and registered in registerEvents, so both steps
     * must run before any page script calls them.
     */
    private CustomJavascriptInterface mCustomJavascriptInterface;
    private CustomLowerJavascriptInterface mCustomLowerJavascriptInterface;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        // Creates the cookie sync singleton before onResume and onPause call getInstance on it.
        CookieSyncManager.createInstance(this);

        mActivity = this;

        // Order matters: the parent's init runs before initViews, which already touches the
        // inherited mDrawer through displayPageInfo, and initValues must run before registerEvents
        // or the bridge fields would still be null when registered.
        super.init();
        initTestInfo();
        initViews();
        initValues();
        registerEvents();

        // 화면 회전 등으로 상태가 복원될 때는 웹페이지 주소를 다시 불러오지 않는다.
        if (savedInstanceState == null) {
            // On recreation the WebView's history and page are restored in onRestoreInstanceState
            // instead.
            moveWebViewUrl();
        }
        // Runs on every creation, including after a rotation; showBannerDialog's date check is
        // what keeps the popup from repeating.
        requestPromotion();
    }

    /**
     * Wires the test address bar: the typed text is loaded as-is, bypassing moveURL, so
     * mWebViewUrl only changes when onPageStarted fires for it.
     */
    private void initTestInfo() {
        mUrl = (EditText) findViewById(R.id.edtUrl);
        View btnMove = findViewById(R.id.btnMove);
        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mUrl.getText().toString();
                mWebView.loadUrl(url);
            }
        });
    }

    //Instance Lifecycle Section
    @Override
    protected void onResume() {
        super.onResume();

        // Paired with stopSync in onPause, so cookies are flushed only while the screen is in the
        // foreground.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading state that onPageStarted or a bridge call may have left open before
        // the activity goes away.
        stopLoading();
        super.onDestroy();
    }

    //View State Section
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the WebView's back/forward list in the bundle so onRestoreInstanceState can
        // rebuild it without reloading mWebViewUrl.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mWebView.restoreState(savedInstanceState);
    }

    /**
     * Called by the sliding menu with a menu entry's address; if it equals the current page (for
     * example both are the lecture list) nothing is reloaded, otherwise the new address is
     * recorded and loaded.
     */
    @Override
    protected void moveURL(String menuURL) {
        if (!mWebViewUrl.equals(menuURL)) {
            mWebViewUrl = menuURL;
            mWebView.loadUrl(menuURL);
        }
    }

    /**
     * Resets login-related state: the left button mode returns to "menu" without changing its
     * icon, the after-login page is dropped, and all stored preferences are cleared. It can be
     * reached from bridge threads, so only clearHistory is posted to the UI thread and the
     * preference clear runs at once on the calling thread.
     */
    private void clearLoginInfo() {
        mPageMenuType = "menu";
        mWebViewAfterLoginUrl = null;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.clearHistory();
            }
        });

        AppPreference.getInstance(mActivity).onClearPreference();
    }

    /**
     * Asks for confirmation; on yes it loads the sign-out page, and onPageFinished later matches
     * that same address to restart the screen at the login page.
     */
    @Override
    protected void logout() {
        DialogUtils.getsInstance().showAlertDialog(mActivity,
                getString(R.string.dialog_title_notification),
                getString(R.string.warn_logout),
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This exact string is also matched in onPageFinished; changing one
                        // without the other stops the post-logout restart.
                        mWebViewUrl = "http://sso.school-portal.example/SignOut.aspx?ReturnURL=http://m.school-portal.example/lecture_index.aspx";
                        mWebView.loadUrl(mWebViewUrl);

                        clearLoginInfo();
                        dialog.dismiss();
                    }
                },
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Binds the title views and the WebView, then sets the initial bar: an empty title keeps the
     * layout's text, the left button becomes the menu icon with mode "menu", and the right one
     * shows the reload icon.
     */
    private void initViews() {
        mImgMenuOrBack = (ImageButton) findViewById(R.id.imgMenuOrBack);
        mTxtTitle = (FontedTextView) findViewById(R.id.txtTitle);
        mImgRestore = (ImageButton) findViewById(R.id.imgRestore);

        mWebView = (WebView) findViewById(R.id.webView);

        displayPageInfo("", "menu", "reload");
    }

    /**
     * Reads the launch extras first, since initIntent may already start the login screen or the
     * photo editor, then configures JavaScript, DOM storage, encoding, zoom and mixed content
     * before the bridges are created.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initValues() {
        initIntent(getIntent());

        mWebView.setNetworkAvailable(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName(getString(R.string.encoding_and_decoding_charsetName));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        // Appends the package name and version code to the default user agent, giving "<default
        // agent> kr.co.torronor.lifelongeducation/<versionCode>", which lets the server tell app
        // traffic from a browser.
        webSettings.setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + getPackageName() + "/" + AppUtils.getsInstance(this).getVersionCode());

        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mCustomJavascriptInterface = new CustomJavascriptInterface();
        mCustomLowerJavascriptInterface = new CustomLowerJavascriptInterface();
        mWebViewCallback = new WebViewCallback();
    }

    /**
     * Empty or "none" hides the button. "reload" only swaps the icon; "back", "home" and "menu"
     * also set mPageMenuType, even when applied to the right button, whose click still reloads.
     * Any other value shows the button with its previous icon and leaves the mode unchanged.
     */
    private void setTitleButtonType(ImageButton view, String buttonType) {
        if (TextUtils.isEmpty(buttonType) || buttonType.equals("none")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            switch (buttonType) {
                case "reload":
                    view.setImageResource(R.drawable.icon_restore);
                    break;
                case "back":
                    mPageMenuType = buttonType;
                    view.setImageResource(R.drawable.icon_back);
                    break;
                case "home":
                    mPageMenuType = buttonType;
                    view.setImageResource(R.drawable.icon_home);
                    break;
                case "menu":
                    mPageMenuType = buttonType;
                    view.setImageResource(R.drawable.icon_list);
                    break;
            }
        }
    }

    /**
     * The title is rendered as HTML, so markup such as bold tags is honored, and an empty title
     * keeps the old text. The drawer is unlocked when the mode is "menu" but is never locked again
     * here when the mode changes.
     */
    private void displayPageInfo(String title, String leftBtnType, String rightBtnType) {
        if (!TextUtils.isEmpty(title)) {
            mTxtTitle.setText(Html.fromHtml(title));
        }
        setTitleButtonType(mImgMenuOrBack, leftBtnType);
        setTitleButtonType(mImgRestore, rightBtnType);

        if (mPageMenuType.equals("menu")) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void registerEvents() {
        mImgMenuOrBack.setOnClickListener(mOnClickListener);
        mImgRestore.setOnClickListener(mOnClickListener);

        // Hands each WebView download to the system DownloadManager, saving into the public
        // Downloads folder under a name guessed from the URL, Content-Disposition and MIME type;
        // any failure, such as an unparseable URL, only shows a toast with the exception message.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                Uri source = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(source);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), "파일을 다운로드 할 수 없습니다.\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                mWebViewUrl = url;
                startLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // 앱 서명 키 검증
                AppUtils.getsInstance(mActivity).checkSigningkey(new RestCallback<SignResponse>() {
                    @Override
                    public void failure(RestError restError) {

                    }

                    @Override
                    public void success(final SignResponse signResponse, Response response) {
                        // Any result other than "0000" shows a non-cancelable dialog whose only
                        // button finishes the activity; "0000" records the check as passed. A
                        // network failure is ignored and changes nothing.
                        if (!signResponse.getResult().equals("0000")) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                            alert.setTitle("알림");
                            alert.setCancelable(false);
                            alert.setMessage(signResponse.getMsg());
                            alert.setPositiveButton(R.string.confirm,
                                    (dialogInterface, i) -> finish()).show();
                        } else {
                            AppUtils.getsInstance(getBaseContext()).setIllegalBuildFileCheck(true);
                        }
                    }
                });
                stopLoading();

                // When the sign-out page finishes, login state is cleared and the screen is
                // relaunched in a fresh task at the login page; FLAG_ACTIVITY_CLEAR_TASK needs
                // FLAG_ACTIVITY_NEW_TASK alongside it to take effect.
                if (url.contains("http://sso.school-portal.example/SignOut.aspx?ReturnURL=http://m.school-portal.example/lecture_index.aspx")) {

                    clearLoginInfo();

                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);    // 기존 태스크의 Activity들을 모두 제거한다.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("webview_url", "https://m.school-portal.example/login.aspx");
                    startActivity(intent);
                    finish();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                if (url == null) {
                    return true;
                }

                // ISP 결제 앱 호출 처리
                if (url.startsWith("ispmobile://")) {
                    // Asks the PackageManager whether the payment app's package exists; if it
                    // does, the URL is opened with this app's id as the browser application id,
                    // otherwise a dialog offers to load its download page in the WebView.
                    boolean app_installed = isPackageInstalled(getApplicationContext(), "kvp.jjy.MispAndroid320");

                    if (app_installed) {
                        Intent iSP = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        iSP.addCategory(Intent.CATEGORY_BROWSABLE);
                        iSP.putExtra("com.android.browser.application_id", getPackageName());
                        try {
                            startActivity(iSP);
                        } catch (ActivityNotFoundException ex) {
                            // Returning false lets the WebView try the ispmobile URL itself when
                            // no activity accepts it.
                            return false;
                        }
                    } else {
                        DialogUtils.getsInstance().showAlertDialog(mActivity,
                                null,
                                "확인버튼을 누르시면 구글플레이로 이동합니다.",
                                "확인",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                                    }
                                },
                                "취소",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        return true;
                    }
                    return true;
                }

                // 안드로이드 마켓으로 보내버림.
                if ((url.startsWith("http://") || url.startsWith("https://")) && (url.contains("market.android.com") || url.contains("m.ahnlab.com/kr/site/download"))) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                    return true;
                }

                // 백신 및 카드사 앱 호출 처리
                if (url.contains("vguard") || url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://") || url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://") || url.contains("smartwall://") || url.contains("appfree://") || url.contains("v3mobile") || url.endsWith(".apk") || url.contains("market://") || url.contains("ansimclick") || url.contains("market://details?id=com.shcard.smartpay") || url.contains("shinhan-sr-ansimclick://")) {
                    Intent intent;

                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME); //URI 처리
                    } catch (URISyntaxException ex) {
                        Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
                        return false;
                    }

                    try {
                        // Anything not written as an intent: URI is opened directly as a VIEW
                        // intent and consumed.
                        if (!url.startsWith("intent")) {
                            Uri uri = Uri.parse(url);
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(viewIntent);
                            return true;
                        }
                        // For an intent: URI that no installed activity can resolve, the store is
                        // searched by its package name; with no package set the URL is simply
                        // consumed.
                        if (getPackageManager().resolveActivity(intent, 0) == null) {
                            String packagename = intent.getPackage();
                            if (packagename != null) {
                                Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(marketIntent);
                            }
                            return true;
                        }
                        // Adding BROWSABLE and clearing the component and selector means only
                        // browsable activities matching the intent's action and data can be
                        // started from a page link, not an arbitrary named component.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } catch (ActivityNotFoundException e) {
                        Log.e("error ===>", e.getMessage());
                        e.printStackTrace();
                        return false;
                    }

                    try {
                        // A negative request code means no result comes back to onActivityResult.
                        startActivityIfNeeded(intent, -1);
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }
                    return true;
                }

                // 공통 부분
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.endsWith(".apk")) {
                        new DownloadFileTask().execute(url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("intent://")) {
                    try {
                        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        PackageManager packageManager = getPackageManager();
                        if (null != packageManager.getLaunchIntentForPackage(intent.getPackage())) {
                            startActivity(intent);
                            finish();
                        } else {
                            DialogUtils.getsInstance().showAlertDialog(mActivity,
                                    null,
                                    getString(R.string.guide_google_play),
                                    getString(R.string.yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                            marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                            startActivity(marketIntent); // 구글 플레이 앱으로 연결
                                            finish();
                                        }
                                    },
                                    getString(R.string.no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        }
                        return true;
                    } catch (Exception ex) {
                        return true;
                    }
                } else if (url.startsWith("market://")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (intent != null) {
                            startActivity(intent);
                        }
                        return true;
                    } catch (URISyntaxException e) {
                    }
                }

                // 기본적으로 웹뷰에서 처리함
                view.loadUrl(url);
                return false;

            }

            // Both the legacy and the request-based error callbacks only log, so failed pages keep
            // whatever the WebView shows by default.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                CLog.i("onReceivedError()");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                CLog.i("onReceivedError()");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                super.getDefaultVideoPoster();
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                DialogUtils.getsInstance().showAlertDialog(mActivity,
                        null,
                        message,
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                dialog.dismiss();
                            }
                        },
                        null,
                        null);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                DialogUtils.getsInstance().showAlertDialog(mActivity,
                        null,
                        message,
                        getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                                dialog.dismiss();
                            }
                        });
                return true;
            }

            // These three overloads carry no @Override because WebChromeClient's public API does
            // not declare them; the two longer forms ignore their accept type and capture hints
            // and forward to the one-argument form.
            public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg);
            }

            // Keeps the callback, makes a "test" folder under external storage if missing, and
            // names a camera target photo_<current millis>.jpg that onActivityResult falls back to
            // when the chooser returns no data.
            public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;

                File imageStorageDir = new File(
                        Environment.getExternalStorageDirectory()
                                + File.separator + "test");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdir();
                }
                mTempFile = new File(imageStorageDir, "photo_" + new Date().getTime() + ".jpg");

                // Builds one explicit capture intent per installed camera activity, each told to
                // write into mTempFile, so the chooser lists each camera app beside the gallery.
                List<Intent> cameraIntents = new ArrayList<Intent>();
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                for (ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;

                    final Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                    cameraIntents.add(intent);
                }

                // The main chooser entry is an openable image picker; the camera intents are added
                // as extra initial choices, and the result returns under FILECHOOSER_RESULTCODE.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                Intent chooserIntent = Intent.createChooser(i, "File Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
                mActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
            }
        });

        // Registers the three bridges; page script sees them as global objects under these names
        // from the next page load on.
        mWebView.addJavascriptInterface(mCustomJavascriptInterface, CUSTOM_JAVASCRIPT_INTERFACE_NAME);
        mWebView.addJavascriptInterface(mCustomLowerJavascriptInterface, CUSTOM_LOWER_JAVASCRIPT_INTERFACE_NAME);
        mWebView.addJavascriptInterface(mWebViewCallback, WEB_VIEW_OLD_CALLBACK);
    }

    /**
     * Dispatches the left title button by mPageMenuType; "none" or any other value makes the click
     * do nothing.
     */
    private void onMenuOrBackClickListener() {
        switch (mPageMenuType) {
            case "back":
                onBackClickListener();
                break;
            case "home":
                onHomeClickListener();
                break;
            case "menu":
                onMenuClickListener();
                break;
        }
    }

    /**
     * The after-login page wins whenever it is non-empty, otherwise the page from "webview_url" is
     * loaded.
     */
    private void moveWebViewUrl() {
        if (TextUtils.isEmpty(mWebViewAfterLoginUrl)) {
            mWebView.loadUrl(mWebViewUrl);
        } else {
            mWebView.loadUrl(mWebViewAfterLoginUrl);
        }
    }

    /**
     * A relaunch into the running instance rereads the extras, which overwrites both URL fields,
     * and then loads the resulting page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        initIntent(intent);
        if (intent != null) {
            moveWebViewUrl();
        }
    }

    /**
     * Opens a new login screen on top; this instance is not finished and keeps running.
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_url", "https://m.school-portal.example/login.aspx");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads three optional extras: "webview_url" (a missing value opens the login screen),
     * "webview_after_login_url", and "photo_path", which jumps straight into the photo editor so
     * the edited result is uploaded like a camera photo.
     */
    private void initIntent(Intent intent) {
        if (intent != null) {
            mWebViewUrl = intent.getStringExtra("webview_url");
            if (mWebViewUrl == null) {
                /*
                    웹페지의 주소를 받아오지 못하였을때에는
                    다시 Login화면을 시작한다.
                 */
                startLoginActivity();
            }
            mWebViewAfterLoginUrl = intent.getStringExtra("webview_after_login_url");

            // 사진 경로가 전달되면 사진 편집 화면을 연다.
            String photoFilePath = intent.getStringExtra("photo_path");
            if (photoFilePath != null) {
                Intent editPhotoIntent = new Intent(this, EditPhotoActivity.class);
                editPhotoIntent.putExtra("INTENT_PHOTO_PATH", photoFilePath);
                startActivityForResult(editPhotoIntent, REQUEST_EDIT_PHOTO);
            }
        }
    }

    /**
     * Returns the Wi-Fi interface's MAC address as reported by WifiManager, or "" when it reports
     * null.
     */
    public String getMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();

        String address = info.getMacAddress();

        if (address == null) {
            return "";
        } else {
            return address;
        }
    }

    /**
     * On a confirmed certificate login, calls the page function fncSetAppCert with the PKI data,
     * device id and MAC address; for example pkidata "abc", device id "d1" and an empty MAC give
     * fncSetAppCert('abc', 'd1', ''). KitKat and later evaluate it directly, older versions load
     * it as a javascript: URL; a cancelled or failed login only shows a message box.
     */
    private void onCertLoginASPActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result.equals("confirm")) {
                String deviceId = DeviceInfoUtils.getDeviceId(this);
                String pkiData = data.getStringExtra("pkidata");
                String javascriptUrl = "javascript:fncSetAppCert('" + pkiData + "', '" + deviceId + "', '" + getMacAddress(this) + "');";
                String javascriptCode = String.format("javascript:fncSetAppCert('%s', '%s', '%s');", pkiData, deviceId, getMacAddress(this));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(javascriptCode, null);
                } else {
                    mWebView.loadUrl(javascriptUrl);
                }
            } else {
                showMessageBox("공인인증서 로그인을 취소하셨습니다.");
            }
        } else {
            showMessageBox("공인인증서 로그인을 실패하였습니다.");
        }
    }

    /**
     * Only a confirmed result carrying a non-empty "refresh_url" reloads this WebView; other
     * results leave the current page.
     */
    private void onFullWebviewActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            if (result.equals("confirm")) {
                String refreshUrl = data.getStringExtra("refresh_url");
                if (!TextUtils.isEmpty(refreshUrl)) {
                    mWebView.loadUrl(refreshUrl);
                }
            }
        }
    }

    /**
     * The file chooser is answered first, on every result: the returned URI, or the camera temp
     * file when no URI came back, is delivered only for RESULT_OK, otherwise null, and the field
     * is cleared. A non-OK chooser result then also reaches the cancel message below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri picked = data == null || data.getData() == null ? Uri.fromFile(mTempFile) : data.getData();
            mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? picked : null);
            mUploadMessage = null;
        }
        try {
            if (resultCode == RESULT_OK) {
                // TakePhotoActivity returns a file path, which goes to the editor; the editor's
                // result triggers the upload.
                if (requestCode == REQUEST_CAMERA) {
                    String photoFilePath = data.getStringExtra("INTENT_RESULT_PHOTO_PATH");
                    Intent intent = new Intent(mActivity, EditPhotoActivity.class);
                    intent.putExtra("INTENT_PHOTO_PATH", photoFilePath);
                    startActivityForResult(intent, REQUEST_EDIT_PHOTO);
                } else if (requestCode == REQUEST_ALBUM) {
                    if (data != null) {
                        // Resolves the picked gallery URI to a filesystem path through the
                        // MediaStore DATA column, which EditPhotoActivity expects; a null cursor
                        // aborts with the failure message.
                        Uri uri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        if (cursor == null) {
                            showMessageBox(R.string.fail_to_upload_file);
                            stopLoading();
                            return;
                        }
                        String filePath;
                        try {
                            cursor.moveToFirst();
                            filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                        } finally {
                            cursor.close();
                        }

                        Intent intent = new Intent(mActivity, EditPhotoActivity.class);
                        intent.putExtra("INTENT_PHOTO_PATH", filePath);
                        startActivityForResult(intent, REQUEST_EDIT_PHOTO);
                    }
                } else if (requestCode == REQUEST_EDIT_PHOTO) {
                    String photoFilePath = data.getStringExtra("INTENT_RESULT_PHOTO_PATH");
                    uploadPhoto(photoFilePath);
                } else {
                    // Results with RESULT_OK for codes not handled above, including the file
                    // chooser, the certificate and the full-screen codes, go to the parent.
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode != REQUEST_CERTIFICATE && requestCode != REQUEST_FULL_WEBVIEW_ACTIVITY) {
                showMessageBox(R.string.upload_file_cancelled);
                stopLoading();
            }
        } catch (Exception ex) {
            showMessageBox(R.string.fail_to_upload_file);
            stopLoading();
        }

        // Runs after the try block for every result code, so the certificate handler also sees
        // cancellations and failures.
        if (requestCode == REQUEST_CERTIFICATE) {
            onCertLoginASPActivityResult(resultCode, data);
        }

        if (requestCode == REQUEST_FULL_WEBVIEW_ACTIVITY) {
            onFullWebviewActivityResult(resultCode, data);
        }
    }

    /**
     * In the background the photo is scaled into a cache file named by the current millis and
     * posted with the login id and platform "android"; the JSON reply's "url" is then handed to
     * the page. For example {"url":"/img/a.jpg"} runs
     * window.__AppHandler.setUploadedImage({"url":"/img/a.jpg"}), and a reply that is not JSON
     * shows the failure message.
     */
    private void uploadPhoto(final String photoFilePath) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String cacheFilePath = AppUtils.getsInstance(mActivity).getCacheDir(R.string.cache_dir_name) + File.separator + System.currentTimeMillis();
                ImageUtils.saveScaledImage(photoFilePath, cacheFilePath, MAX_UPLOAD_WIDTH_SIZE, MAX_UPLOAD_HEIGHT_SIZE);

                String uploadUrl = String.format("%s?memberId=%s&platform=%s",
                        "http://img.photo-upload.example:8999/upload/app/utf8/app_upload.asp",
                        AppPreference.getInstance(mActivity).getLoginId(),
                        "android");

                return WebViewUtils.getsInstance(mActivity).uploadImageFile(uploadUrl, cacheFilePath);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    String url = jsonResult.get("url").toString();
                    String script = String.format("javascript:window.__AppHandler.setUploadedImage({\"url\":\"%s\"});", url);
                    mWebView.loadUrl(script);
                } catch (JSONException ex) {
                    showMessageBox(R.string.fail_to_upload_file);
                }
            }
        }.execute();
    }

    /**
     * Both camera permissions must be granted, in request order CAMERA then
     * WRITE_EXTERNAL_STORAGE; on success the bridge method is called again, re-checks permissions
     * and now opens the camera or gallery. A denial only shows a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CAMERA: {
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mWebViewCallback.requestCameraPhoto();
                } else {
                    showMessageBox(R.string.fail_to_grant_permission);
                }
                break;
            }
            case REQUEST_ALBUM: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mWebViewCallback.requestAlbumPhoto();
                } else {
                    showMessageBox(R.string.fail_to_grant_permission);
                }
                break;
            }
        }
    }

    /**
     * Any stored login id sends the home button to the member page, otherwise to the login page.
     */
    public void onHomeClickListener() {
        boolean isLogin = !TextUtils.isEmpty(AppPreference.getInstance(mActivity).getLoginId());
        if (isLogin) {
            mWebView.loadUrl("https://m.school-portal.example/m_room.aspx");
        } else {
            mWebView.loadUrl("https://m.school-portal.example/login.aspx");
        }
    }

    public void onMenuClickListener() {
        mDrawer.openDrawer(GravityCompat.START);
    }

    /**
     * Steps back in WebView history, or finishes the screen when there is no history left.
     */
    public void onBackClickListener() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Exit confirmation: confirming clears the build-file check flag and finishes, cancelling
     * resets the back timer so the next press is again treated as a history step.
     */
    private void showAlertDialog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        dialogBuilder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.getsInstance(WebViewActivity.this).setIllegalBuildFileCheck(false);

                finish();
            }
        });

        dialogBuilder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLastBackPressedTime = 0;
                dialog.dismiss();
            }
        });
        dialogBuilder.setMessage("종료하시겠습니까?");
        dialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        /**
         * 측면 메뉴가 열려있을 경우는 측면메뉴뷰를 닫는다
         */
        if (isSlidingMenuOpen()) {
            // An open side menu takes the first back press, so no history step or exit dialog
            // happens.
            closeMenu();
            return;
        }

        // A press more than 1000 ms after the last handled one steps back or, with no history,
        // asks to exit; a faster press asks to exit. Example: last at 5000, press at 5600 gives
        // 600 ms, so the dialog shows; a press at 7000 gives 2000 ms, so the page goes back and
        // 7000 is stored.
        long currentTime = System.currentTimeMillis();
        long quickBackPressedTime = 1000;
        if (currentTime - mLastBackPressedTime > quickBackPressedTime) {
            mLastBackPressedTime = currentTime;
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                showAlertDialog();
            }
        } else {
            showAlertDialog();
        }
    }

    /**
     * Fetches the banner once per creation and ignores network failures. Only types 1 and 2 are
     * shown, and the popup is skipped when the stored show date equals today and the stored check
     * flag is set, which lets a user hide it for the rest of the day.
     */
    private void requestPromotion() {
        RestClient.getRestService(mActivity).requestGetBannerLink(new RestCallback<BannerResponse>() {

                                             private void showBannerDialog(BannerResponse bannerResponse) {
                                                 String currentDate = AppUtils.getsInstance(mActivity).getTodayDate();
                                                 AppPreference preference = AppPreference.getInstance(mActivity);
                                                 String showPromotionDate = preference.getShowPromotionDate();
                                                 boolean checkPromotion = preference.getCheckPromotion();
                                                 if (currentDate.equals(showPromotionDate) && checkPromotion) {
                                                     return;
                                                 }

                                                 new PromotionPopup(mActivity, bannerResponse.getType(), bannerResponse.getLink()).show();
                                             }

                                             @Override
                                             public void failure(RestError restError) {

                                             }

                                             @Override
                                             public void success(BannerResponse bannerResponse, Response response) {
                                                 int type = bannerResponse.getType();
                                                 if (type != 1 && type != 2) {
                                                     return;
                                                 }

                                                 showBannerDialog(bannerResponse);
                                             }
                                         }
        );
    }

    /**
     * Chooses the after-login page when present, else mainUrl, and applies it through moveURL on
     * the UI thread, so an identical current page is not reloaded.
     */
    private void moveAfterLoginUrl(String mainUrl) {
        final String url = !TextUtils.isEmpty(mWebViewAfterLoginUrl) ? mWebViewAfterLoginUrl : mainUrl;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveURL(url);
            }
        });
    }

    /**
     * Lets a background caller reach moveURL, which touches the WebView and must run on the UI
     * thread.
     */
    private void runOnUiThreadMoveUrl(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveURL(url);
            }
        });
    }

    /**
     * Bridge exposed as "SnwNativeBridge"; page script calls these methods on a WebView background
     * thread, while onRequestPermissionsResult calls the photo methods directly on the main
     * thread.
     */
    public class WebViewCallback {

        @JavascriptInterface
        public void snwNativeAlert(final String title, String msg, String okText, String okUrl) {
            // An alert is a confirm with no cancel text and no cancel URL.
            snwNativeConfirm(title, msg, okText, okUrl, null, null);
        }

        @JavascriptInterface
        public void snwNativeConfirm(final String title, final String msg, final String okText, final String okUrl, final String cancelText, final String cancelUrl) {
            // The dialog is posted to the main thread; the OK button loads okUrl, and the cancel
            // button loads cancelUrl only when one was given.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getsInstance().showAlertDialog(mActivity, title, msg,
                            okText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mWebView.loadUrl(okUrl);
                                    dialog.dismiss();
                                }
                            },
                            cancelText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (cancelUrl != null) {
                                        mWebView.loadUrl(cancelUrl);
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
            });

        }

        @JavascriptInterface
        public void snwStartLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        }

        @JavascriptInterface
        public void snwStopLoading() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                }
            });
        }

        @JavascriptInterface
        public void snwClose() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * Restarts the app at IntroActivity in a fresh task, removing this screen and anything
         * below it.
         */
        @JavascriptInterface
        public void snwGoToMain() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, IntroActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);    // 기존 태스크의 Activity들을 모두 제거한다.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        }

        /**
         * Whatever the arguments, opens IntroActivity and finishes this screen; unlike the other
         * methods it runs directly on the bridge thread without posting.
         */
        @JavascriptInterface
        public void updateLoginInfo(String name, int userId, String userEmail, boolean login) {
            if (userEmail != null && !userEmail.isEmpty()) {

            }

            Intent intent = new Intent(mActivity, IntroActivity.class);
            startActivity(intent);
            finish();
        }

        /**
         * With camera and write-storage both granted, TakePhotoActivity is opened on the main
         * thread; otherwise both are requested and onRequestPermissionsResult calls this method
         * again after a grant.
         */
        @JavascriptInterface
        public void requestCameraPhoto() {
            int permissionCameraStatus = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
            int permissionWriteStorageStatus = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCameraStatus == PackageManager.PERMISSION_GRANTED && permissionWriteStorageStatus == PackageManager.PERMISSION_GRANTED) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mActivity, TakePhotoActivity.class);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                });
            } else {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CAMERA);
            }
        }

        /**
         * Mirrors requestCameraPhoto with only read-storage permission; the gallery result comes
         * back under REQUEST_ALBUM.
         */
        @JavascriptInterface
        public void requestAlbumPhoto() {
            int permissionReadStorageStatus = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionReadStorageStatus != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_ALBUM);
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_ALBUM);
                    }
                });
            }
        }
    }

    /**
     * Downloads a URL into one fixed file name under sdcard, writing byte by byte only when
     * createNewFile reports the file did not already exist, and returns that name, or "" on an I/O
     * error.
     */
    private class DownloadFileTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String downloadUrl = params[0];
            URL url = null;
            try {
                url = new URL(downloadUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream is = connection.getInputStream();
                boolean isDownload = new File("sdcard/v3mobile.apk").createNewFile();
                if (isDownload) {
                    FileOutputStream fos = new FileOutputStream("sdcard/v3mobile.apk");
                    int read = 0;
                    while ((read = is.read()) != -1) {
                        fos.write(read);
                    }
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
            return "v3mobile.apk";
        }

        /**
         * For a non-empty name, opens the file under external storage with the package-archive
         * MIME type so the system installer can take it.
         */
        protected void onPostExecute(String result) {
            if (!"".equals(result)) {
                showMessageBox("download complete");
                File file = new File(Environment.getExternalStorageDirectory() + "/" + result);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }

    /**
     * 앱 기능을 Javascript에서 호출할 수 있도록 한다.
     */
    public class CustomJavascriptInterface {
        /**
         * Alert variant of nativeConfirm with no cancel button; OK loads okUrl.
         */
        @JavascriptInterface
        public void nativeAlert(String title, String msg, String okText, String okUrl) {
            nativeConfirm(title, msg, okText, okUrl, null, null);
        }

        @JavascriptInterface
        public void nativeConfirm(final String title, final String msg, final String okText, final String okUrl,
                                  final String cancelText, final String cancelUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.getsInstance().showAlertDialog(mActivity, title, msg,
                            okText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mWebView.loadUrl(okUrl);
                                    dialog.dismiss();
                                }
                            },
                            cancelText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (cancelUrl != null) {
                                        mWebView.loadUrl(cancelUrl);
                                    }
                                    dialog.dismiss();
                                }
                            });
                }
            });
        }

        /**
         * Lets page script show and hide the same loading indicator used for page loads, posted to
         * the main thread.
         */
        @JavascriptInterface
        public void startLoadingDialog() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                }
            });
        }

        @JavascriptInterface
        public void stopLoadingDialog() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                }
            });
        }

        /**
         * Closes the app completely: the task goes to the background, the screen finishes, and
         * then the process is terminated.
         */
        @JavascriptInterface
        public void thisFinish() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    moveTaskToBack(true);            // 태스크를 백그라운드로 이동
                    finish();                        // 액티비티 종료
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    activityManager.killBackgroundProcesses(getPackageName());
                }
            });
        }

        /**
         * Splits "title|left|right" on the pipe: one part sets only the title and hides both
         * buttons, two parts set title and left button, three or more use the first three.
         * Example: "Notice|back" shows "Notice" with a back arrow and hides reload; "Title||" has
         * its trailing empties dropped by split, leaving one part.
         */
        @JavascriptInterface
        public void setPageInfo(final String pageInfo) {
            if (pageInfo != null) {
                final String[] pageInfoSplit = pageInfo.split("\\|");
                if (pageInfoSplit.length > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pageInfoSplit.length == 2) {
                                displayPageInfo(pageInfoSplit[0], pageInfoSplit[1], null);
                            } else if (pageInfoSplit.length == 1) {
                                displayPageInfo(pageInfoSplit[0], null, null);
                            } else {
                                displayPageInfo(pageInfoSplit[0], pageInfoSplit[1], pageInfoSplit[2]);
                            }
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void setBadgeInfo(final int badgeCount) {
        }

        /**
         * After a web login, stores the member id, shows the logout entry in the side menu and
         * registers the device for push, all on the UI thread.
         */
        @JavascriptInterface
        public void toLoginSuccess(final String userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setMemberId(userId);
                    setLogoutLayoutVisibility(View.VISIBLE);
                    registerPushInfo();
                }
            });
        }

        /**
         * Hides the logout entry on the UI thread while clearing login state at once on the bridge
         * thread.
         */
        private void displayLogoutLayout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLogoutLayoutVisibility(View.GONE);
                }
            });

            clearLoginInfo();
        }

        @JavascriptInterface
        public void toLoginFail(String returnVal) {
            displayLogoutLayout();
        }

        @JavascriptInterface
        public void toLogoutSuccess() {
            displayLogoutLayout();
        }

        /**
         * Opens the certificate list for the given member; the chosen certificate comes back
         * through REQUEST_CERTIFICATE and is passed to the page's fncSetAppCert.
         */
        @JavascriptInterface
        public void fncMvCert(final String memberId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WebViewActivity.this, CertiListActivity.class);
                    intent.putExtra("mem_id", memberId);
                    startActivityForResult(intent, REQUEST_CERTIFICATE);
                }
            });
        }

        /**
         * Opens the dialer prefilled with "tel:" plus the number; the user still has to place the
         * call.
         */
        @JavascriptInterface
        public void fncSendTel(final String telNumber) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", telNumber)));
                    startActivity(intent);
                }
            });
        }

        /**
         * Opens the URL in an external browser or whichever app handles it, instead of this
         * WebView.
         */
        @JavascriptInterface
        public void goExBrowser(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(browserIntent);
                }
            });
        }

        /**
         * Opens the full-screen player with the play address and a refresh address; on a confirmed
         * result onFullWebviewActivityResult reloads that refresh address here.
         */
        @JavascriptInterface
        public void fncPlayActOpen(final String playURL, final String refreshURL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WebViewActivity.this, FullWebViewActivity.class);
                    intent.putExtra("play_url", playURL);
                    intent.putExtra("refresh_url", refreshURL);
                    startActivityForResult(intent, REQUEST_FULL_WEBVIEW_ACTIVITY);
                }
            });
        }
    }


    /**
     * Bridge exposed under the lower-case name "toapp"; it offers only the login callbacks, which
     * behave the same as those on CustomJavascriptInterface.
     */
    public class CustomLowerJavascriptInterface {
        @JavascriptInterface
        public void toLoginSuccess(final String userId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setMemberId(userId);
                    setLogoutLayoutVisibility(View.VISIBLE);
                    registerPushInfo();
                }
            });
        }

        private void displayLogoutLayout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLogoutLayoutVisibility(View.GONE);
                }
            });

            clearLoginInfo();
        }

        @JavascriptInterface
        public void toLoginFail(String returnVal) {
            displayLogoutLayout();
        }

        @JavascriptInterface
        public void toLogoutSuccess() {
            displayLogoutLayout();
        }
    }

    /**
     * Shows loading while the stored push setting is sent to the server. A failure turns push off
     * in preferences; a "0000" reply stores use_yn compared case-insensitively with "y" and
     * updates the menu's push switch; any other reply leaves both unchanged.
     */
    public void registerPushInfo() {
        startLoading();
        String enabledPushString = AppPreference.getInstance(this).getEnabledPushString();
        AppUtils.getsInstance(this).registerNewPushInfo(enabledPushString, new RestCallback<PushInfoResponse>() {
            @Override
            public void failure(RestError restError) {
                stopLoading();
                AppPreference.getInstance(WebViewActivity.this).setEnabledPush(false);
            }

            @Override
            public void success(PushInfoResponse pushInfoResponse, Response response) {
                stopLoading();
                if (pushInfoResponse.getResult().equals("0000")) {
                    boolean enabledPush = pushInfoResponse.getUse_yn().equalsIgnoreCase("y");
                    AppPreference.getInstance(WebViewActivity.this).setEnabledPush(enabledPush);
                    WebViewActivity.this.setPushChecked(enabledPush);
                }
            }
        });
    }

    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException is the
     * only way this returns false.
     */
    private boolean isPackageInstalled(Context ctx, String pkgName) {
        try {
            ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
