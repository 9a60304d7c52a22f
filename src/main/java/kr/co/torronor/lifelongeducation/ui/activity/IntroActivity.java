/*
 * Runs the launch sequence as a chain of callbacks. onCreate refuses rooted devices and gets
 * permissions, and initValues asks the server to check the signing key. The push token is then
 * fetched or reused and the push setting sent, and the installed version is compared with the
 * server's force and latest codes. Last, either the notice modal opens or, after a minimum splash
 * time, the login web view does. Each step starts the next from its callback, so the order is
 * fixed, and any dialog that ends in finish() stops the chain. mActivity, mStartTime and mUrl are
 * set early and read by later steps.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.text.ParseException;
import java.util.ArrayList;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.retrofit.RestCallback;
import kr.co.torronor.lifelongeducation.retrofit.RestClient;
import kr.co.torronor.lifelongeducation.retrofit.RestError;
import kr.co.torronor.lifelongeducation.retrofit.response.GetVersionResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.PushInfoResponse;
import kr.co.torronor.lifelongeducation.retrofit.response.SignResponse;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.Checker;
import kr.co.torronor.lifelongeducation.utils.DialogUtils;
import kr.co.torronor.lifelongeducation.utils.GooglePlayUtils;
import kr.co.torronor.lifelongeducation.utils.TimeUtils;

import retrofit.client.Response;

public class IntroActivity extends AppCompatActivity {

    /**
     * Wall-clock time of onCreate; launchLoginWebView uses it to keep the intro on screen for
     * about three seconds in all.
     */
    private long mStartTime = 0L;

    /**
     * Set in initValues before any network step; checkVersion and registerReceiverAndRequestToken
     * read it, so they must not run before initValues.
     */
    private IntroActivity mActivity;
    /**
     * Stays null until registBroadcastReceiver runs; onResume and onPause register and unregister
     * it only once it exists.
     */
    private BroadcastReceiver mGCMRegistrationBroadcastReceiver;

    /**
     * Page to open after login, copied from the launching intent; it stays null when the extra is
     * missing.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mStartTime = System.currentTimeMillis();

        if (Checker.hasRootingFile()) {
            // 루팅기기 실행 불가 처리
            DialogUtils.getsInstance().showAlertDialog(this, null, getString(R.string.rooting_device_fail), getString(R.string.ok), (dialog, which) -> {
                // finish() here is the only way out of this branch, so initValues never runs on
                // such a device.
                finish();
            }, null, null);

        } else {
            int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // If phone state or external write storage is not granted, the explanatory dialog
            // comes first and the system request starts only from its confirm button; with both
            // granted the chain starts at once.
            if ((writeStoragePermission != PackageManager.PERMISSION_GRANTED || phoneStatePermission != PackageManager.PERMISSION_GRANTED)) {
                CertificationDialog certificationDialog = new CertificationDialog(this);
                certificationDialog.setConfirmEventListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // All three permissions are requested together, even ones already granted.
                        ArrayList<String> permission = new ArrayList<>();
                        permission.add(Manifest.permission.READ_PHONE_STATE);
                        permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        // Permission 체크
                        PermissionListener permissionlistener = new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                initValues();
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                // A denial reported by TedPermission ends the intro without
                                // starting the chain.
                                finish();
                            }
                        };

                        TedPermission.with(getBaseContext())
                                .setPermissionListener(permissionlistener)
                                .setDeniedMessage(getBaseContext().getString(R.string.permission_deny_message))
                                .setPermissions(permission.toArray(new String[0]))
                                .check();
                    }
                });
                certificationDialog.show();

            } else {
                initValues();
            }
        }
    }


    private void initValues() {
        mActivity = this;
        // A failed call and a success with result "0000" both continue to the same next steps, but
        // only the success path also sets the illegal-build check flag; any other result shows the
        // server message and finishes.
        AppUtils.getsInstance(this).checkSigningkey(new RestCallback<SignResponse>() {
            @Override

            public void failure(RestError restError) {
                initAfterLoginUrl();
                // With no stored push token a token request starts and the receiver carries on the
                // chain; with a token, push settings are sent right away.
                if (TextUtils.isEmpty(AppPreference.getInstance(getBaseContext()).getGCMToken())) {
                    registBroadcastReceiver();
                } else {
                    registerPushInfo();
                }
            }

            @Override
            public void success(SignResponse signResponse, Response response) {
                if (!signResponse.getResult().equals("0000")) {
                    // Not cancelable, so its one button is the only way out and it always finishes
                    // the activity.
                    new AlertDialog.Builder(mActivity) //
                            .setTitle("알림").setCancelable(false) //
                            .setMessage(signResponse.getMsg()) //
                            .setPositiveButton(R.string.confirm, (dialog, which) -> finish()).show();
                } else {
                    AppUtils.getsInstance(getBaseContext()).setIllegalBuildFileCheck(true);
                    initAfterLoginUrl();
                    if (TextUtils.isEmpty(AppPreference.getInstance(getBaseContext()).getGCMToken())) {
                        registBroadcastReceiver();
                    } else {
                        registerPushInfo();
                    }
                }
            }
        });
    }

    private void initAfterLoginUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("webview_after_login_url");
        }
    }

    public void registBroadcastReceiver() {
        mGCMRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered for both the completion and the error action, so any
                // other action here means the token request failed; the chain then skips push
                // registration and goes straight to the version check.
                if (intent.getAction().equals("kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService.ACTION_REGISTRATION_COMPLETE")) {
                    registerPushInfo();
                } else {
                    checkVersion();
                }
            }
        };
        // Created after onResume has run, so the receiver is registered and the token requested here.
        registerReceiverAndRequestToken();
    }

    private void registerReceiverAndRequestToken() {
        // The same receiver instance is registered for two filters; the single unregisterReceiver
        // call in onPause removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mGCMRegistrationBroadcastReceiver, new IntentFilter("kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService.ACTION_REGISTRATION_COMPLETE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mGCMRegistrationBroadcastReceiver, new IntentFilter("kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService.ACTION_REGISTRATION_ERROR"));
        // The token is requested after registration so its broadcast is not missed; onResume
        // repeats this whole method, sending a fresh request on each resume while the receiver
        // exists.
        GooglePlayUtils.getInstanceIdToken(mActivity);
    }

    private void registerPushInfo() {
        String use_yn = AppPreference.getInstance(this).getEnabledPushString();
        AppUtils.getsInstance(this).registerNewPushInfo(use_yn, new RestCallback<PushInfoResponse>() {
            @Override
            public void failure(RestError restError) {
                // A failed push registration turns local push off but does not stop the launch;
                // checkVersion still runs.
                AppPreference.getInstance(IntroActivity.this).setEnabledPush(false);
                checkVersion();
            }

            @Override
            public void success(PushInfoResponse pushInfoResponse, Response response) {
                // Only a result of "0000" stores the server's push value; either way the version
                // check follows.
                if (pushInfoResponse.getResult().equals("0000")) {
                    AppPreference.getInstance(IntroActivity.this).setEnabledPushString(pushInfoResponse.getUse_yn());
                }

                checkVersion();
            }
        });
    }

    private void checkVersion() {
        RestClient.getRestService(mActivity).requestGetVersion(new RestCallback<GetVersionResponse>() {
            @Override
            public void failure(RestError restError) {
                showErrorMessage();
            }

            @Override
            public void success(GetVersionResponse getVersionResponse, Response response) {
                if (getVersionResponse != null) {
                    int currentVersionCode = AppUtils.getsInstance(mActivity).getVersionCode();

                    // Forced update when the installed code is at or below the force code, e.g.
                    // installed 15 with force 15; both buttons finish, so the launch cannot go on.
                    if (currentVersionCode <= getVersionResponse.getForceUpdateVersionCode()) {
                        DialogUtils.getsInstance().showAlertDialog(mActivity, getString(R.string.update), getString(R.string.min_guide_update), getString(R.string.update), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                moveMarket();
                                dialog.dismiss();

                                finish();
                            }
                        }, getString(R.string.update_later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    } else {
                        // Optional update: e.g. installed 16, force 15 and latest 18 shows this
                        // dialog and stores 18 as the market version, while installed 18 or higher
                        // goes straight on.
                        if (currentVersionCode < getVersionResponse.getVersionCode()) {
                            AppPreference.getInstance(mActivity).setMarketAppVerCode(getVersionResponse.getVersionCode());
                            DialogUtils.getsInstance().showAlertDialog(mActivity, getString(R.string.update), getString(R.string.guide_update), getString(R.string.update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    moveMarket();
                                    dialog.dismiss();

                                    finish();
                                }
                            }, getString(R.string.update_later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Of the two buttons, only this one continues the launch
                                    // chain.
                                    startNextActivity(getVersionResponse);
                                }
                            });

                        } else {
                            startNextActivity(getVersionResponse);
                        }
                    }
                } else {
                    // A null body is handled like a network failure.
                    showErrorMessage();
                }
            }

            // Shared by both error paths; every exit through it finishes the activity.
            private void showErrorMessage() {
                DialogUtils.getsInstance().showAlertDialog(mActivity, null, getString(R.string.service_not_available), getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, null, null);
            }

            private void moveMarket() {
                AppUtils.getsInstance(mActivity).moveMarket();
            }
        });
    }

    private void startNextActivity(GetVersionResponse getVersionResponse) {
        String startDate = getVersionResponse.getModalStart();
        String endDate = getVersionResponse.getModalEnd();

        AppPreference pref = AppPreference.getInstance(this);
        boolean isShowModal = false;
        if (!TextUtils.isEmpty(endDate)) {
            // Today is formatted as yyyy-MM-dd for comparison with the server's start and end
            // dates.
            String currentDate = TimeUtils.convertDateTime(System.currentTimeMillis(), "yyyy-MM-dd");
            try {
                long diffStart = TimeUtils.diffOfDate(currentDate, startDate);
                long diffEnd = TimeUtils.diffOfDate(currentDate, endDate);

                // The notice is due when today's difference to the start date is zero or more and
                // to the end date zero or less; outside that range the stored snooze date is
                // cleared, so a later notice period starts unsnoozed.
                if (diffStart >= 0L && diffEnd <= 0L) {
                    String dateAfterAWeek = pref.getModalDateAfterAWeek();

                    // With no snooze date stored the modal shows; otherwise it shows again once
                    // the difference to the date saved by ModalNotiActivity reaches 7, e.g. 6
                    // keeps it hidden and 7 shows it.
                    if (TextUtils.isEmpty(dateAfterAWeek)) {
                        isShowModal = true;
                    } else {
                        long diff = TimeUtils.diffOfDate(currentDate, dateAfterAWeek);
                        if (diff >= 7L) isShowModal = true;
                    }
                } else {
                    pref.setModalDateAfterAWeek("");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // An empty end date means no notice period, so the snooze date is cleared as well.
            pref.setModalDateAfterAWeek("");
        }

        if (isShowModal) {
            // onActivityResult matches request code 1000 to go on to the login once the modal
            // closes.
            startActivityForResult(new Intent(this, ModalNotiActivity.class), 1000);
        } else {
            launchLoginWebView();
        }
    }

    private void launchLoginWebView() {
        long currentTime = System.currentTimeMillis();
        long diffTimer = currentTime - mStartTime;
        // Base delay of 10 ms, lengthened so the intro lasts at least 3000 ms from onCreate: 1200
        // ms elapsed gives 10 + 1800 = 1810 ms, while 3500 ms elapsed gives just 10 ms.
        long timer = 10L;

        if (diffTimer < 3000L) {
            timer += 3000L - diffTimer;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(IntroActivity.this, WebViewActivity.class);
                intent.putExtra("webview_url", "https://m.lifelong-learning.example/login.aspx");
                // An empty or null mUrl is not forwarded.
                if (!TextUtils.isEmpty(mUrl)) {
                    intent.putExtra("webview_after_login_url", mUrl);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The intro finishes itself, so going back from the web view does not return here.
                finish();
            }
        }, timer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so the login opens however the modal ended.
        switch (requestCode) {
            case 1000:      // 공지사항
                launchLoginWebView();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The guard stops registration before registBroadcastReceiver has created the receiver.
        if (mGCMRegistrationBroadcastReceiver != null) {
            registerReceiverAndRequestToken();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with onResume, so the receiver only gets broadcasts while this activity is in
        // front.
        if (mGCMRegistrationBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mGCMRegistrationBroadcastReceiver);
        }
    }
}
