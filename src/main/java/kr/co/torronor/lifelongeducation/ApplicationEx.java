/*
 * Sets up a shared Picasso image loader at application start, backed by an OkHttp disk cache in
 * the directory AppUtils resolves.
 */
package kr.co.torronor.lifelongeducation;

import android.app.Application;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import kr.co.torronor.lifelongeducation.utils.AppUtils;

public class ApplicationEx extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    /**
     * The cache size limit of Integer.MAX_VALUE bytes leaves the disk cache effectively unbounded.
     */
    private void initApp() {
        // 이미지를 캐쉬 파일로 보관
        final Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttpDownloader(AppUtils.getsInstance(getApplicationContext()).getCacheDir(R.string.cache_dir_name), Integer.MAX_VALUE))
                .indicatorsEnabled(false)
                .build();
        // This runs once in onCreate, before any activity can ask for the default instance.
        Picasso.setSingletonInstance(picasso);
    }
}
