/*
 * Walks the user through getting a one-time code for importing a certificate from a PC, then
 * downloading that certificate once the code has been used there. Tapping the request area asks
 * SignClient for a code, splits its first 12 characters into three 4-character boxes and starts a
 * countdown. Tapping next sends the same code back, decodes the returned PKCS#12 bytes, reports
 * their SHA-256 hash and opens the password screen with them. The field isConfirmTimeCountFinished
 * decides which of the two taps is live, and authCode and pkcs12byte carry data from one response
 * into the next call.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kica.android.util.certcopy.HTTPSRequest;
import com.sg.openews.api.crypto.SGBase64;
import com.sg.openews.api.util.Hex;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.CertiPasswordActivity;
import kr.co.torronor.lifelongeducation.certificate.vo.CertificationAuth;
import kr.co.torronor.lifelongeducation.retrofit.RestCallback;
import kr.co.torronor.lifelongeducation.retrofit.RestError;
import kr.co.torronor.lifelongeducation.retrofit.signgate.SignClient;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.ToastManager;

import retrofit.client.Response;

public class CertificationActivity extends AppCompatActivity
{
    /**
     * True while no code is active. The request tap works only when this is true and the next tap
     * only when it is false; unableCertificationButton is the only place that changes it.
     */
    private boolean isConfirmTimeCountFinished = true;
    private WebView webView;
    private TextView nextTextView;
    private TextView certificationTextView;
    private ProgressDialog certificationDialog;
    private TextView certificationFirstNumberTextView;
    private TextView certificationSecondNumberTextView;
    private TextView certificationThirdNumberTextView;
    /**
     * Scratch value written by formatTime; afterwards it holds only the seconds part of the last
     * formatted time.
     */
    private long confirmTimeLimitSeconds;
    /**
     * The current countdown, kept so that the next-step success handler and onDestroy can cancel
     * it.
     */
    private ConfirmTimeCounter timeCounter;
    /**
     * Pulls key/value pairs written as {key=value} out of a response string, and each value ends
     * at the first '}'; for example "{resultCode=2000}{message=ok}" yields resultCode → 2000 and
     * message → ok.
     */
    private Pattern pattern = Pattern.compile("\\{(\\w+)=([^\\}]*)\\}");
    /**
     * Code from the last request response; the next-step call sends it back, and it is cleared
     * after the handoff or when it is too short.
     */
    private String authCode = "";
    /**
     * Decoded PKCS#12 bytes from the next-step response; they are passed on inside
     * CertificationAuth and then cleared.
     */
    private byte[] pkcs12byte = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);    //자바스크립트허용
        webView.getSettings().setBuiltInZoomControls(true);//화면 확대 축소 허용여부
        webView.getSettings().setSupportZoom(true);
        nextTextView = findViewById(R.id.next_text_view);
        certificationTextView = findViewById(R.id.certification_number_text_view);
        certificationFirstNumberTextView = findViewById(R.id.certificate_number_01_text_view);
        certificationSecondNumberTextView = findViewById(R.id.certificate_number_02_text_view);
        certificationThirdNumberTextView = findViewById(R.id.certificate_number_03_text_view);
        // One non-cancelable progress dialog serves both network calls, and every callback
        // dismisses it first, so no response leaves it on screen.
        certificationDialog = new ProgressDialog(this);
        certificationDialog.setCancelable(false);
        webView.loadUrl("http://m.edu-portal.example/m_page.html");
    }

    /**
     * Shows msg with a confirm button that only dismisses the dialog.
     */
    private void showAlertDialog(String msg)
    {
        showAlertDialog(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void showAlertDialog(String msg, DialogInterface.OnClickListener clickListener)
    {
        // An empty message shows no dialog at all, so a failed response with no message text ends
        // silently once the progress dialog closes.
        if(msg.isEmpty()) return;
        new AlertDialog.Builder(this)
            .setTitle("알림")
            .setMessage(msg)
            .setPositiveButton(R.string.confirm, clickListener).show();

    }

    public void buttonOnClicked(View v)
    {
        // Dispatches on the clicked view's id; clicks from views with any other id are ignored.
        switch (v.getId())
        {
            case R.id.imgBack:
                finish();
                break;
            case R.id.certificate_layout:
            {
                // A countdown is still running, so another request is blocked until it ends or the
                // import completes.
                if(!isConfirmTimeCountFinished)return;
                certificationDialog.setMessage("인증번호 요청 중입니다. 잠시만 기다려주세요.");
                certificationDialog.show();
                SignClient.getService(getBaseContext())
                    .requestAuthNumber(
                        new RestCallback<String>()
                        {
                            @Override
                            public void success(String xmlResponse, Response response)
                            {
                                certificationDialog.dismiss();
                                Matcher m = pattern.matcher(xmlResponse);
                                String resultCode = "";
                                String message = "";
                                // Stays -1 only when the response has no validTime key.
                                int validTime = -1;
                                // Keys may come in any order, unknown keys are skipped, and a
                                // repeated key keeps its last value. authCode is written straight
                                // into the field, so it changes even when resultCode is not 2000.
                                while (m.find())
                                {
                                    String key = m.group(1);
                                    String value = m.group(2);
                                    if (key.equals("resultCode"))
                                    {
                                        resultCode = value;
                                    }
                                    else if (key.equals("message"))
                                    {
                                        message = value;
                                    }
                                    else if (key.equals("authcode"))
                                    {
                                        authCode = value;
                                    }
                                    else if (key.equals("validTime"))
                                    {
                                        validTime = Integer.parseInt(value);
                                    }
                                }
                                // Only resultCode 2000 counts as success; any other code, or a
                                // missing one, shows the server's message instead.
                                if (resultCode.equals("2000"))
                                {
                                    // The code needs at least 12 characters, and a shorter one is
                                    // discarded with a prompt to request again. Characters past
                                    // the twelfth are never shown.
                                    if(authCode.length() < 12)
                                    {
                                        showAlertDialog("인증번호를 다시 요청해주세요.");
                                        authCode = "";
                                        return;
                                    }
                                    // Splits the code into three groups of four for the three
                                    // boxes; for example 123456789012 becomes 1234 / 5678 / 9012.
                                    String nums01 = authCode.substring(0, 4);
                                    String nums02 = authCode.substring(4, 8);
                                    String nums03 = authCode.substring(8, 12);
                                    if ((nums01 == null || nums01.isEmpty())
                                        && (nums02 == null || nums02.isEmpty())
                                        && (nums03 == null || nums03.isEmpty()) )
                                    {
                                        ToastManager.show(getBaseContext(), "인증번호를 받아 올 수 없습니다. 관리자에게 문의해주세요.");
                                        return;
                                    }
                                    certificationFirstNumberTextView.setText(nums01);
                                    certificationSecondNumberTextView.setText(nums02);
                                    certificationThirdNumberTextView.setText(nums03);
                                    // Marks a code as active: the request tap is disabled and the
                                    // next tap is enabled.
                                    unableCertificationButton(true);
                                    // validTime is used as the countdown length in milliseconds,
                                    // and each 1000 ms tick redraws the request label with the
                                    // time left.
                                    timeCounter = new ConfirmTimeCounter(validTime, 1000);
                                    timeCounter.start();
                                }
                                else
                                {
                                    showAlertDialog(message);
                                }
                            }

                            @Override
                            public void failure(RestError error)
                            {
                                certificationDialog.dismiss();
                                showAlertDialog(error.message);
                            }
                        });
            }
                break;
            case R.id.next_text_view:
            {
                // Needs an active code, so if none was requested, it expired or it was already
                // used, the tap does nothing.
                if(isConfirmTimeCountFinished) return;
                certificationDialog.setMessage("공인인증서 전송을 요청 중입니다. 잠시만 기다려주세요.");
                certificationDialog.show();
                SignClient.getService(getBaseContext())
                    .requestCheckImportAuthCode(authCode, new RestCallback<String>()
                    {
                        @Override
                        public void success(String xmlResponse, Response response)
                        {
                            certificationDialog.dismiss();
                            Matcher m = pattern.matcher(xmlResponse);
                            String resultCode = "";
                            String message = "";
                            while (m.find())
                            {
                                String key = m.group(1);
                                String value = m.group(2);
                                if (key.equals("resultCode"))
                                {
                                    resultCode = value;
                                }
                                else if (key.equals("message"))
                                {
                                    message = value;
                                }
                                else if (key.equals("pkcs12"))
                                {
                                    // The certificate arrives Base64-encoded under the key pkcs12.
                                    pkcs12byte = SGBase64.decode(value);
                                }
                            }
                            // Result 4012 gets its own prompt telling the user to finish the
                            // export on the PC. The code stays active, so next can be tapped again
                            // before the countdown ends.
                            if (resultCode.equals("4012"))
                            {
                                showAlertDialog("PC에서 인증번호를 입력하여\n인증서 내보내기를 완료해주세요.");
                                return;
                            }
                            else if(!resultCode.equals("2000"))
                            {
                                showAlertDialog(message);
                                return;
                            }
                            try
                            {
                                // Reports the hex-encoded SHA-256 hash of the downloaded bytes to
                                // the URL in the certDownConfirmURL string resource. Any exception
                                // here is only logged, and the handoff below still runs.
                                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                                byte[] hashbyte = digest.digest(pkcs12byte);
                                if(hashbyte != null)
                                {
                                    String certDownConfirmURL = getString(R.string.certDownConfirmURL);
                                    String pkcs12Hash = Hex.encode(hashbyte);
                                    HTTPSRequest.getInstance().sendRelayCertOk(certDownConfirmURL, pkcs12Hash);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // The bytes and the code are wrapped in a Parcelable and put into a
                            // Bundle under "auth". That Bundle is itself stored under the intent
                            // extra "auth", so the receiving screen must read both levels with
                            // that key.
                            CertificationAuth auth = new CertificationAuth(pkcs12byte, authCode);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("auth", auth);

                            Intent intent = new Intent(CertificationActivity.this, CertiPasswordActivity.class);
                            intent.putExtra("auth", bundle);
                            // The next screen is started through the AppUtils instance rather than
                            // directly from this activity.
                            AppUtils.getsInstance(CertificationActivity.this).startActivity(intent);
                            // Returns to the no-code state. The code, the bytes and the three
                            // boxes are cleared, and the countdown is cancelled so its onFinish
                            // toast never appears. unableCertificationButton(false) then
                            // re-enables the request tap.
                            authCode = "";
                            pkcs12byte = null;
                            certificationFirstNumberTextView.setText("");
                            certificationSecondNumberTextView.setText("");
                            certificationThirdNumberTextView.setText("");
                            if(timeCounter != null)
                            {
                                timeCounter.cancel();
                                timeCounter = null;
                            }
                            unableCertificationButton(false);
                        }

                        @Override
                        public void failure(RestError error)
                        {
                            certificationDialog.dismiss();
                            showAlertDialog(error.message);
                        }
                    });
            }
                break;
        }
    }

    /**
     * enable true means a code is active: the request label is dimmed and next turns black. false
     * puts back the request label text in white and dims next. Either way
     * isConfirmTimeCountFinished ends up as the opposite of enable.
     */
    private void unableCertificationButton(boolean enable)
    {
        isConfirmTimeCountFinished = !enable;
        if(enable)
        {
            certificationTextView.setTextColor(getResources().getColor(R.color.trans_unable_text_color));
            nextTextView.setTextColor(getResources().getColor(android.R.color.black));
        }
        else
        {
            certificationTextView.setText("인증번호 가져오기");
            certificationTextView.setTextColor(getResources().getColor(android.R.color.white));
            nextTextView.setTextColor(getResources().getColor(R.color.unable_text_color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick or finish callback touches views of a destroyed
        // activity.
        if(timeCounter != null) timeCounter.cancel();
    }

    /**
     * Countdown for the active code. Each tick rewrites the request label with the time left, and
     * finishing shows a toast and returns to the no-code state.
     */
    private class ConfirmTimeCounter extends CountDownTimer
    {
        public ConfirmTimeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            certificationTextView.setText(formatTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            ToastManager.show(getApplicationContext(), "인증 가능 시간이 끝났습니다. 다시 시도 해주세요.");
            unableCertificationButton(false);
        }
    }

    /**
     * Turns milliseconds left into the request label with mm:ss, each part zero-padded to two
     * digits; 185000 gives 185 s, which shows as 03:05. Minutes wrap at 60, so 3700000 ms shows
     * 01:40.
     */
    public String formatTime(long leftTime)
    {
        confirmTimeLimitSeconds = leftTime / 1000;
        long min = confirmTimeLimitSeconds / 60;
        confirmTimeLimitSeconds %= 60;
        min %= 60;
        String sec = String.valueOf(confirmTimeLimitSeconds);
        String minute = String.valueOf(min);
        if(confirmTimeLimitSeconds < 10) sec = "0" + confirmTimeLimitSeconds;
        if(min < 10) minute = "0" + min;
        StringBuilder builder = new StringBuilder();
        builder.append("인증번호 가져오기 (");
        builder.append(minute);
        builder.append(":");
        builder.append(sec);
        builder.append(")");
        return builder.toString();
    }
}
