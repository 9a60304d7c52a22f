package kr.co.torronor.lifelongeducation.gcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * 토큰 갱신 listener
 * - google에서  인스턴스 ID에 대한 보안정보가 갱신되면 자동호출 (자세한정보는 https://developers.google.com/cloud-messaging/android/client#sample-start 참조)
 */
public class InstanceIDListenerServiceEx extends FirebaseInstanceIdService {

    /**
     * A refreshed token only restarts registration. The service fetches and stores the new token.
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
