/*
 * Builds a WebView in code as the whole content view, with JavaScript and DOM storage on and plain
 * clients so links load inside it, and frees it in onDestroy.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 강의 재생 전체화면 웹뷰. play_url 을 열고, 닫을 때 refresh_url 과 함께 "confirm" 을 돌려준다.
 */
public class FullWebViewActivity extends AppCompatActivity {

    private WebView mWebView;
    private String mRefreshUrl;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(this);
        setContentView(mWebView);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        // Read on every creation, so the value returned on back survives a recreation.
        mRefreshUrl = getIntent().getStringExtra("refresh_url");
        if (savedInstanceState == null) {
            mWebView.loadUrl(getIntent().getStringExtra("play_url"));
        }
    }

    /**
     * Back never steps through web history: it always ends the screen with RESULT_OK, so the
     * caller gets "confirm" even when nothing was played.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result", "confirm");
        intent.putExtra("refresh_url", mRefreshUrl);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
