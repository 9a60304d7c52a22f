/*
 * Fetches this device's FCM token on the IntentService worker thread and reports progress through
 * local broadcasts. Each handled intent first announces GENERATING. It then asks for a token for
 * the sender ID kept in resources, stores a non-empty token through AppPreference, and finally
 * broadcasts COMPLETE or ERROR. Receivers in the same process can listen for these actions.
 */
package kr.co.torronor.lifelongeducation.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.utils.CLog;

/**
 * FCM 단말등록 Service
 * - UI를 제어하지 않기때문에(UI control을 필요로 할땐 send broadcast 하여 UI Thread 에서 Handler를 통해 처리)
 * - IntentService는 자동적으로 worker thread를 생성하여 작업을 수행하도록 되어있다.
 */
public class RegistrationIntentService extends IntentService {
    /**
     * Serves both as the worker thread's name and as the lock around fetching and saving the
     * token.
     */
    private static final String SYNCHRONIZED_OBJECT = "RegistrationIntentService";

    public static final String ACTION_REGISTRATION_COMPLETE = "kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService.ACTION_REGISTRATION_COMPLETE";
    public static final String ACTION_REGISTRATION_GENERATING = "kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService.ACTION_REGISTRATION_GENERATING";
    public static final String ACTION_REGISTRATION_ERROR = "kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService.ACTION_REGISTRATION_ERROR";

    public RegistrationIntentService() {
        super(SYNCHRONIZED_OBJECT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent produces no broadcast at all.
        if (intent != null) {
            // 토큰 생성 시작을 브로드캐스트로 알림
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_REGISTRATION_GENERATING));

            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            Intent registrationComplete = null;

            String token;

            try {
                // The lock is an interned string literal, so every instance in the process shares
                // it and fetch-and-save runs one at a time.
                synchronized (SYNCHRONIZED_OBJECT) {

                    token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "FCM");
                    // A null or empty token counts as a failure and leaves the stored token
                    // unchanged.
                    if(!TextUtils.isEmpty(token)){
                        AppPreference.getInstance(this).setGCMToken(token);

                        registrationComplete = new Intent(ACTION_REGISTRATION_COMPLETE);
                    }else{
                        registrationComplete = new Intent(ACTION_REGISTRATION_ERROR);
                    }
                }
            } catch (IOException e) {
                // An IOException from getToken also ends in ERROR; other exceptions escape without
                // a final broadcast.
                registrationComplete = new Intent(ACTION_REGISTRATION_ERROR);
                CLog.e(e);
            }

            // Every path that reaches here has assigned an action, so this intent is never null.
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        }
    }
}
