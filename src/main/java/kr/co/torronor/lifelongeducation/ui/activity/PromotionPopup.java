/*
 * Shows a full-screen translucent dialog over a dimmed background, with a WebView that loads the
 * given page and offers a bridge object to its scripts under the name toapp. The checkbox row
 * flips mIsCheck and swaps its image. Closing by the close image or by back saves that flag and
 * today's date to preferences before dismissing. A link to another host opens in an outside app
 * instead of inside the popup.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.utils.AppUtils;

public class PromotionPopup extends Dialog {
    /**
     * Name page scripts use to reach CustomJavascriptInterface, e.g. toapp.goExBrowser(url).
     */
    private static final String CUSTOM_JAVASCRIPT_INTERFACE_NAME = "toapp";

    private int mType;
    private String mUrl;

    private WebView mDialogWebView;
    private ImageView mImgClose;
    private LinearLayout mLnaCheckBox;
    private ImageView mImgCheckBox;

    /**
     * Starts unchecked for each popup; only the close path writes it to preferences.
     */
    private boolean mIsCheck = false;

    public PromotionPopup(Context context) {
        super(context);
    }

    public PromotionPopup(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses a translucent, title-less theme and keeps the page URL that initValues loads.
     */
    public PromotionPopup(Context context, int type, String url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mType = type;
        mUrl = url;
    }

    protected PromotionPopup(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new LayoutParams replaces the window attributes; FLAG_DIM_BEHIND with 0.8 darkens what
        // lies behind the popup.
        final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_promotion_popup);

        // Views must be found before initValues sets up the WebView and registerEvents attaches
        // the listeners.
        initViews();
        initValues();
        registerEvents();
    }

    private void initViews() {
        mLnaCheckBox = findViewById(R.id.lnaCheckBox);
        mImgCheckBox = findViewById(R.id.imgCheckBox);
        mImgClose = findViewById(R.id.imgClose);
        mDialogWebView = findViewById(R.id.dialogWebView);
    }

    private void initValues() {
        WebSettings settings = mDialogWebView.getSettings();
        // JavaScript must be on for the page to call the toapp bridge.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName(getContext().getString(R.string.encoding_and_decoding_charsetName));
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Pages loaded from file URLs cannot read other files or origins, and on Lollipop and
        // later http content inside an https page is blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mDialogWebView.setNetworkAvailable(true);
        mDialogWebView.setWebViewClient(mWebViewClient);
        mDialogWebView.addJavascriptInterface(new CustomJavascriptInterface(), CUSTOM_JAVASCRIPT_INTERFACE_NAME);
        mDialogWebView.loadUrl(mUrl);
    }

    private void registerEvents() {
        mLnaCheckBox.setOnClickListener(mOnClickListener);
        mImgClose.setOnClickListener(mOnClickListener);
    }

    /**
     * Each call toggles the state, so two taps give unchecked and the plain box image again.
     */
    private void onCheckClickListener() {
        mIsCheck = !mIsCheck;

        if (mIsCheck) {
            mImgCheckBox.setImageResource(R.drawable.check_check);
        } else {
            mImgCheckBox.setImageResource(R.drawable.check_box);
        }
    }

    /**
     * Saved on every close, so an unchecked close stores false together with today's date.
     */
    private void onCloseClickListener() {
        AppPreference pref = AppPreference.getInstance(getContext());
        pref.setCheckPromotion(mIsCheck);
        pref.setShowPromotionDate(AppUtils.getsInstance(getContext()).getTodayDate());

        dismiss();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any other view do nothing.
            switch (v.getId()) {
                case R.id.lnaCheckBox:      // 체크
                    onCheckClickListener();
                    break;

                case R.id.imgClose:         // 닫기
                    onCloseClickListener();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back goes through the same close path as the close image, so the check state and date
        // are still saved.
        onCloseClickListener();
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // another site goes to the browser, so its script never reaches this page's bridge
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                // Returning true stops the WebView loading the URL itself: with mUrl on host a, a
                // link to host b opens outside, while a link on host a loads in place through
                // super.
                new CustomJavascriptInterface().goExBrowser(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Its annotated method can be called from page scripts and is also called directly by
     * shouldOverrideUrlLoading.
     */
    public class CustomJavascriptInterface {
        @JavascriptInterface
        public void goExBrowser(String url) {
            // ACTION_VIEW lets the system choose an app for the URL; NEW_TASK lets it start from
            // the dialog's context.
            Intent downIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            downIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(downIntent);
        }
    }
}
