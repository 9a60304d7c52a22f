/*
 * Provides one process-wide store for app settings in the shared preferences file app_pref,
 * reading and writing each setting by a fixed key through SharedPreferenceHelper. When a key is
 * absent, getters return defaults: empty strings, false flags, push enabled as true, and a market
 * version code of 1. Each setter writes at once, because the helper commits every save. On a user
 * change, onClearPreference wipes only the login-related keys and keeps the rest.
 */
package kr.co.torronor.lifelongeducation.preference;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * shared preference 명칭 app_pref 정의 관리.
 */
public class AppPreference implements UserChange {
    // preference name
    private static final String PREF_NAME = "app_pref";

    /**
     * These key strings are the stored names; changing one leaves existing values unreadable under
     * the new name.
     */
    private static final String CHECK_LTE_GUIDE = "check_lte_guide";
    private static final String GCM_TOKEN = "gcm_token";

    private static final String AUTO_LOGIN_CODE = "auto_login_code";
    private static final String LOGIN_ID = "login_id";

    private static final String DEVICE_ID = "device_id";
    private static final String ENABLED_PUSH = "enable_push";
    private static final String MARKET_APP_VER_CODE = "market_app_ver_code";

    private static final String CHECK_PROMOTION = "check_promotion";
    private static final String SHOW_PROMOTION_DATE = "show_promotion_date";

    private static final String MODAL_DATE_WEEK = "modal_date_week";

    /**
     * SharedPreference 설정정보 로드
     */
    private SharedPreferenceHelper mHelper;

    /**
     * Volatile so that the double-checked lock in getInstance hands a fully built instance to
     * other threads.
     */
    private static volatile AppPreference sInstance;

    public static AppPreference getInstance(final Context context){
        if(sInstance == null) {
            synchronized (AppPreference.class) {
                if(sInstance == null)
                    sInstance = new AppPreference(context.getApplicationContext());
            }
        }
        return sInstance;
    }


    private AppPreference(final Context context){
        mHelper = SharedPreferenceHelper.newInstance(context, PREF_NAME);
    }

    /**
     * 이동통신망 팝업창 쿠키설정
     * @return
     */
    public boolean getCheckLTEGuide(){
        return mHelper.loadBoolean(CHECK_LTE_GUIDE, false);
    }

    public void setCheckLTEGuide(final boolean isShow){
        mHelper.save(CHECK_LTE_GUIDE, isShow);
    }

    /**
     * GCM 토큰 관리
     * @return
     */
    public String getGCMToken(){
        return mHelper.loadString(GCM_TOKEN, "");
    }

    public void setGCMToken(final String token){
        mHelper.save(GCM_TOKEN, token);
    }

    /**
     * 자동로그인 코드
     * @return
     */
    public String getAutoLoginCode(){
        return mHelper.loadString(AUTO_LOGIN_CODE, "");
    }

    public void setAutoLoginCode(final String code){
        mHelper.save(AUTO_LOGIN_CODE, code);
    }

    /**
     * login ID
     * @return
     */
    public String getLoginId(){
        return mHelper.loadString(LOGIN_ID, "");
    }

    public void setLoginId(final String code){
        mHelper.save(LOGIN_ID, code);
    }

    /**
     * 디바이스 아이디
     * @return
     */
    public String getDeviceID(){
        return mHelper.loadString(DEVICE_ID, "");
    }

    public void setDeviceID(final String deviceID){
        mHelper.save(DEVICE_ID, deviceID);
    }

    /**
     * FCM Push 여부 (기본값 true)
     * @return
     */
    public boolean getEnabledPush(){
        return mHelper.loadBoolean(ENABLED_PUSH, true);
    }

    public String getEnabledPushString(){
        // Turns the flag into the "y"/"n" form; setEnabledPushString does the reverse.
        return getEnabledPush() ? "y" : "n";
    }

    public void setEnabledPush(final boolean enabledPush){
        mHelper.save(ENABLED_PUSH, enabledPush);
    }

    public void setEnabledPushString(final String enabledPush){
        // The match ignores case: "Y" and "y" enable push, any other string disables it, and a
        // null argument throws NullPointerException.
        setEnabledPush(enabledPush.equalsIgnoreCase("y"));
    }

    /**
     * 최신 Market 검색 코드 관리
     */
    public int getMarketAppVerCode(){
        // Returns 1 when no market version has been saved.
        return mHelper.loadInt(MARKET_APP_VER_CODE, 1);
    }

    public void setMarketAppVerCode(final int code){
        mHelper.save(MARKET_APP_VER_CODE, code);
    }

    public boolean getCheckPromotion(){
        return mHelper.loadBoolean(CHECK_PROMOTION, false);
    }

    public void setCheckPromotion(boolean isShow){
        mHelper.save(CHECK_PROMOTION, isShow);
    }

    public String getShowPromotionDate(){
        return mHelper.loadString(SHOW_PROMOTION_DATE, "");
    }

    public void setShowPromotionDate(final String date){
        mHelper.save(SHOW_PROMOTION_DATE, date);
    }

    /**
     * 푸쉬 동의 일주일 적용 팝업 날짜 관리
     */

    public void setModalDateAfterAWeek(String date){
        mHelper.save(MODAL_DATE_WEEK, date);
    }

    public String getModalDateAfterAWeek(){
        return mHelper.loadString(MODAL_DATE_WEEK, "");
    }

    /**
     * 회원 change시 .
     */
    @Override
    public void onClearPreference() {
        // Removes the auto-login code, login ID and device ID in one commit. The FCM token, the
        // push setting, and the guide and promotion values survive a user change.
        final List<String> keysToClear = new ArrayList<String>();
        keysToClear.add(AUTO_LOGIN_CODE);
        keysToClear.add(LOGIN_ID);
        keysToClear.add(DEVICE_ID);

        mHelper.clear(keysToClear);
    }
}
