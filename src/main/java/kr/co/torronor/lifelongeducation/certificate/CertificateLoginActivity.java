/*
 * Unlocks a user certificate with a typed password and produces a PKCS#7-encoded, URL-encoded
 * payload for the activity that launched it. The certificate and member id arrive in the launching
 * intent. Tapping login first opens the certificate with the password, then fetches the server
 * certificate over REST. It then encodes a key made of the device id, member id and the
 * certificate's random value against that server certificate. Each failure shows an alert whose
 * confirm button also dismisses the progress dialog. On success the result intent carries pkidata
 * and result=confirm with RESULT_OK, and the activity finishes.
 */
package kr.co.torronor.lifelongeducation.certificate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.kica.encoder.PKCS7ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.vo.Cert;
import kr.co.torronor.lifelongeducation.retrofit.CertRestClient;
import kr.co.torronor.lifelongeducation.retrofit.RestCallback;
import kr.co.torronor.lifelongeducation.retrofit.RestError;
import kr.co.torronor.lifelongeducation.ui.component.ProgressDialog;
import kr.co.torronor.lifelongeducation.utils.DeviceInfoUtils;
import kr.co.torronor.lifelongeducation.utils.DialogUtils;

import retrofit.client.Response;

public class CertificateLoginActivity extends Activity {

    private ProgressDialog mProgressDialog;
    private Activity mActivity;
    private Cert userCert;
    private EditText mEdtPassword;
    /**
     * A new encoder is created on each login attempt and kept here, so downloadServerCertNextStep
     * works with the certificate that login opened.
     */
    private PKCS7ParamEncoder p7Encoder = null;
    private String mMemId;

    private void showProgressDialog() {
        mProgressDialog = DialogUtils.getsInstance().showProgressDialog(this, "잠시만 기다려 주세요.");
    }

    private void dismissProgressDialog() {
        DialogUtils.getsInstance().dismissDialog(mProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_login);
        mActivity = this;
        // The launching intent must carry extras. The Cert under cert_set supplies the file path
        // that is opened at login.
        userCert = (Cert) getIntent().getExtras().getSerializable("cert_set");
        mMemId = getIntent().getStringExtra("mem_id");
        initViews();
        registerEvents();
    }

    private void initViews() {
        mEdtPassword = (EditText) findViewById(R.id.edtPassword);
    }

    private void registerEvents() {
        findViewById(R.id.imgLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void login() {
        // A fresh encoder means parameters added during an earlier attempt do not carry over.
        p7Encoder = new PKCS7ParamEncoder();
        // Trimming means spaces typed around the password are ignored.
        String password = mEdtPassword.getText().toString().trim();
        String certPath = userCert.getCertPath();
        Log.i("LifelongEducation", "certpath : " + certPath);
        try {
            // Any exception while opening the certificate is reported as a wrong password. The
            // request below is then never sent.
            p7Encoder.init(certPath, password);
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CertificateLoginActivity.this);
            builder.setTitle("알림");
            builder.setMessage("인증서 비밀번호가 틀립니다.");
            builder.setPositiveButton("확인", (dialog, which) -> closeProgressDialog(dialog));
            AlertDialog certErrDialog = builder.create();
            certErrDialog.setCanceledOnTouchOutside(false);
            certErrDialog.show();
            return;
        }
        // 서버 인증서 요청
        showProgressDialog();
        // The progress dialog opened just before stays up until an alert's confirm button or a
        // successful finish dismisses it.
        CertRestClient.getCertRestService(mActivity).requestCertDownload(new RestCallback<String>() {
            @Override
            public void failure(RestError restError) {
                failDownloadCert();
            }

            @Override
            public void success(String serverCertBase64src, Response response) {
                // A null body counts as a failed download, the same as a transport error.
                if (serverCertBase64src != null) {
                    downloadServerCertNextStep(serverCertBase64src);
                } else {
                    failDownloadCert();
                }
            }
        });
    }

    /**
     * The progress dialog stays open behind this alert, and confirm closes both.
     */
    private void failDownloadCert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(CertificateLoginActivity.this);
        alert.setTitle("알림");
        alert.setMessage("서버 인증서 얻기에 실패하였습니다.");
        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeProgressDialog(dialog);
            }
        });

        AlertDialog confirmation = alert.create();
        confirmation.setCanceledOnTouchOutside(false);
        confirmation.show();
    }

    /**
     * Builds the key as deviceId;memId;random. For example, device D, member M and random value R
     * give D;M;R. The key is attached as a parameter, then the payload is encoded against the
     * downloaded server certificate.
     */
    private void downloadServerCertNextStep(String serverCertBase64src) {
        String pkidata = "";

        //encoding 및 인증 요청 생성
        try {
            String random = p7Encoder.getCertRandomValue();
            String key = String.format("%s;%s;%s", DeviceInfoUtils.getDeviceId(this), mMemId, random);
            p7Encoder.addParameter("key", key);
            p7Encoder.encode(serverCertBase64src);
            pkidata = p7Encoder.toString();

            // An empty result from the encoder counts as an encoding failure. The method stops
            // here without setting a result, so the user can try again.
            if (TextUtils.isEmpty(pkidata)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CertificateLoginActivity.this);
                builder.setTitle("알림");
                builder.setMessage("암호화에 실패하였습니다.");
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        closeProgressDialog(dialog);
                    }
                });
                AlertDialog certErrDialog = builder.create();
                certErrDialog.setCanceledOnTouchOutside(false);
                certErrDialog.show();
                return;
            }

        } catch (Exception e) {
            // Any exception while building or encoding is reported as a data mismatch, and the
            // activity stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(CertificateLoginActivity.this);
            builder.setTitle("알림");
            builder.setMessage("정보가 일치하지 않습니다.");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeProgressDialog(dialog);
                }
            });
            AlertDialog certErrDialog = builder.create();
            certErrDialog.setCanceledOnTouchOutside(false);
            certErrDialog.show();
            return;
        }

        Intent intent = new Intent();
        try {
            // The payload is URL-encoded as UTF-8 before it is returned. The fallback uses the
            // platform default charset.
            intent.putExtra("pkidata", URLEncoder.encode(pkidata, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("LifelongEducation", e.toString(), e);
            intent.putExtra("pkidata", URLEncoder.encode(pkidata));
        }
        intent.putExtra("result", "confirm");
        // setResult must come before finish so the caller receives RESULT_OK together with this
        // intent.
        setResult(RESULT_OK, intent);
        dismissProgressDialog();
        finish();
    }


    /**
     * Every alert's confirm button uses this method to close the alert and the progress dialog
     * together.
     */
    private void closeProgressDialog(DialogInterface dialog) {
        dialog.dismiss();
        dismissProgressDialog();
    }
}
