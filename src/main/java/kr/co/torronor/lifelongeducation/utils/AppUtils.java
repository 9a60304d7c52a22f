/*
 * Process-wide singleton that keeps the application context and gathers app-level helpers: package
 * version data, screen metrics in pixels and dp, folders under external storage, and a device ID
 * persisted in AppPreference. It also starts activities with FLAG_ACTIVITY_NEW_TASK, opens the
 * store page, and checks whether the process is in the foreground. Push registration and
 * signing-key checks go to RestClient services, filled with values from AppPreference and
 * getDeviceId. Every call goes through getsInstance, and only the first Context passed there is
 * kept.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.retrofit.RestCallback;
import kr.co.torronor.lifelongeducation.retrofit.RestClient;
import kr.co.torronor.lifelongeducation.retrofit.response.PushInfoResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.SignResponse;

public class AppUtils {

    /**
     * volatile makes the double-checked locking in getsInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppUtils sInstance = null;
    private Context mContext;

    /**
     * When true, checkSigningkey sends no request.
     */
    private boolean isIllegalBuildFileCheck = false;

    private AppUtils(final Context context) {
        mContext = context;
    }

    public void setIllegalBuildFileCheck(boolean illegalBuildFileCheck) {
        isIllegalBuildFileCheck = illegalBuildFileCheck;
    }

    /**
     * Only the first call's context is used, and it is stored as the application context so the
     * singleton does not keep an Activity alive. Contexts passed on later calls are ignored.
     */
    public static AppUtils getsInstance(final Context context) {
        if (sInstance == null) {
            synchronized (AppUtils.class) {
                if (sInstance == null) {
                    sInstance = new AppUtils(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 어플리케이션 버전명을 가져온다
     */
    public String getVersionName() {
        // Stays "" when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            versionName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * convert dp to px.
     */
    public int convertDpToPx(int dp) {
        // For example, 16 dp at density 2.0 gives 32. The cast drops fractions, so 3 dp at density
        // 1.5 (4.5) gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 화면 넓이를 얻어온다.
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getSmallestWidth() {
        // The smaller side in dp, so the value is the same in either orientation. For example,
        // 1080×1920 pixels at density 3.0 gives 360.
        int smallestWidth = Math.min(getScreenWidth(), getScreenHeight());
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (smallestWidth / density);
    }

    /**
     * 화면 높이를 얻어온다.
     */
    public int getScreenHeight() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 캐시 폴더를 얻어온다. 경로 - [SD card]/dirName
     */
    public File getCacheDir(final int subResId) {
        // Resolves the string resource and delegates to the String overload.
        return getCacheDir(mContext.getString(subResId));
    }

    /**
     * 캐시 폴더를 얻어온다. 경로 - [SD card]/dirName/[subName if]
     */
    public File getCacheDir(final String subName) {
        // The path is the external storage root, then R.string.dir_name, then subName when it is
        // not null; a null subName returns the base folder. The result of mkdirs is not checked,
        // and the File is returned either way.
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + mContext.getResources().getString(R.string.dir_name);
        if (subName != null) {
            dirPath = dirPath + File.separator + subName;
        }

        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 저장된 preference 값과 웹뷰 세션, 캐시를 삭제한다.
     */
    public void clearCaches() {
        // Clears stored preferences, then the WebView session and caches through WebViewUtils.
        AppPreference appPreference = AppPreference.getInstance(mContext);
        appPreference.onClearPreference();

        WebViewUtils webViewUtils = WebViewUtils.getsInstance(mContext);
        webViewUtils.clearSession();
        webViewUtils.clearCaches();
    }

    public String getDeviceId() {
        AppPreference appPreference = AppPreference.getInstance(mContext);
        String deviceId = appPreference.getDeviceID();
        // A stored ID is returned first, so repeated calls give the same value.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID uuid = null;
        try {
            // A non-null ANDROID_ID gives a name-based UUID from its UTF-8 bytes, which is the
            // same for the same ANDROID_ID. A null ANDROID_ID or an encoding failure gives a
            // random UUID.
            uuid = (deviceId != null ? UUID.nameUUIDFromBytes(deviceId
                    .getBytes("utf8")) : UUID.randomUUID());

        } catch (Exception e) {
            uuid = UUID.randomUUID();
        }

        deviceId = uuid.toString();
        // Storing the new ID makes later calls return it through the early branch above.
        appPreference.setDeviceID(deviceId);
        return deviceId;
    }

    /**
     * 앱의 버전 코드를 얻는다.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pkgInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            // versionCode stays 0 when the package lookup fails.
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    /**
     * 레이아웃 리소스를 inflate 시켜서 View 객체를 가져온다.
     */
    public View newContentView(int resId) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root view's layout_* attributes have no parent to build
        // LayoutParams from.
        return inflater.inflate(resId, null);
    }

    /**
     * 액티비티를 시작한다.
     * @param context 현재 컨텍스트
     * @param cls 새로 시작할 액티비티 클래스
     * @param url webview의 url
     */
    public void startActivity(Context context, Class cls, String url) {
        startActivity(context, cls, url, null);
    }

    /**
     * 액티비티를 시작한다.
     * @param context 현재 컨텍스트
     * @param cls 새로 시작할 액티비티 클래스
     * @param url webview의 url
     * @param afterLoginUrl 로그인 후에 이동해야할 url
     */
    public void startActivity(Context context, Class cls, String url, String afterLoginUrl) {
        Intent intent = new Intent(context, cls);
        // The URL always goes under "webview_url"; "webview_after_login_url" is added only when it
        // is non-empty.
        intent.putExtra("webview_url", url);
        if (!TextUtils.isEmpty(afterLoginUrl)) {
            intent.putExtra("webview_after_login_url", afterLoginUrl);
        }
        // The activity is started from the application context rather than the passed one, and
        // starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 앱 외부의 액티비티를 시작한다.
     */
    public void startActivity(Intent intent) {
        // Adds the flag to the caller's own Intent object before starting it from the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void moveMarket() {
        final String appPackageName = mContext.getPackageName();
        Intent intent;
        try {
            // Tries the market: scheme first. If no activity handles it, ActivityNotFoundException
            // switches to the web store URL. An exception from the second start propagates to the
            // caller.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 현재 어플리케이션이 포그라운드에서 실행 중인지 확인한다.
     */
    public boolean isAppRunning() {
        // Get the Activity Manager
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Get the list of running app processes
        List< ActivityManager.RunningAppProcessInfo> task = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null. The result is true only for a process whose name
        // equals the package name and whose importance is IMPORTANCE_FOREGROUND, so processes with
        // suffixed names are not counted.
        if (task != null) {
            for (ActivityManager.RunningAppProcessInfo info : task) {
                if ( (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        && info.processName.equals(mContext.getPackageName())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void registerPushInfo(RestCallback<String> callback) {
        AppPreference appPreference = AppPreference.getInstance(mContext);
        String userId = appPreference.getLoginId();
        String tokenKey = appPreference.getGCMToken();
        String deviceKey = AppUtils.getsInstance(mContext).getDeviceId();
        // The push setting is sent as "y" or "n" together with the login ID, token, device ID and
        // platform "android". The reply arrives as a String through the string-converting service.
        String pushUseYn = appPreference.getEnabledPush() ? "y" : "n";
        RestClient.newStringConvertRestService(mContext).registerPushInfo(userId, tokenKey, deviceKey, pushUseYn, "android", callback);
    }

    public String getSigningkey() {
        SigningKeyProvider keyProvider = new SigningKeyProvider();
        List<String> signs = keyProvider.signatureList(mContext);
        String signingkey = null;
        // Uses the first signature from SigningKeyProvider, or null when the list is empty.
        if (signs.size() > 0) {
            signingkey = signs.get(0);
        }
        return signingkey;
    }

    public void registerNewPushInfo(String use_yn, RestCallback<PushInfoResponse> callback) {
        AppPreference appPreference = AppPreference.getInstance(mContext);
        String userId = appPreference.getLoginId();
        String tokenKey = appPreference.getGCMToken();
        String deviceKey = AppUtils.getsInstance(mContext).getDeviceId();
        // Like registerPushInfo, except the caller supplies the use flag and the reply is parsed
        // into a PushInfoResponse.
        RestClient.getRestService(mContext).registerNewPushInfo(userId, tokenKey, deviceKey, use_yn, "android", callback);
    }

    public void checkSigningkey(RestCallback<SignResponse> callback) {

        // When the flag is set, no request is made and the callback is never called.
        if(!isIllegalBuildFileCheck){
            String signingkey = getSigningkey();
            RestClient.getRestService(mContext).checkSigningKey(signingkey, callback);
        }
    }

    /**
     * 오늘 날짜 가져오기
     */
    public String getTodayDate() {
        Date date = new Date();
        // A new formatter per call gives eight digits, year first, in the default time zone.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd");

        return sdfNow.format(date);
    }
}
