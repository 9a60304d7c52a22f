/*
 * Takes the PKCS#12 bytes handed in by the previous screen, opens them with the password the user
 * types, and writes the keys and certificates to a folder derived from the signing certificate's
 * subject DN. onResume loads the CertificationAuth extra and closes the screen if it is missing.
 * The text watcher enables the confirm tap only for a non-empty password. The confirm tap runs a
 * chain of steps that share errorMsg: each step runs only while errorMsg is empty, so the first
 * failure skips the rest and its message is shown. On success the task is cleared and a web view
 * screen opens.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kica.android.util.CommonUtil;
import com.kica.android.vo.CertPath;
import com.sg.openews.api.SGAPI;
import com.sg.openews.api.crypto.SGFile;
import com.sg.openews.api.exception.SGCertificateException;
import com.sg.openews.api.exception.SGCryptoException;
import com.sg.openews.api.key.SGCertificate;
import com.sg.openews.api.pkcs12.SGPKCS12;
import com.sg.openews.api.pkcs12.SGPKCS12Exception;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.vo.CertificationAuth;
import kr.co.torronor.lifelongeducation.utils.ToastManager;

public class CertificationPasswordActivity extends AppCompatActivity
{
    /**
     * Initializes the crypto library once, when the class loads, before any SGPKCS12 is created in
     * the confirm handler.
     */
    static
    {
        SGAPI.init();
    }
    
    /**
     * Key of the Bundle extra; the CertificationAuth inside that Bundle is also stored under
     * "auth".
     */
    public static final String KEY_AUTH = "auth";
    private CertificationAuth certificationAuth;
    private EditText certificationPasswordEditTextView;
    private TextView certificationConfirmTextView;
    /**
     * Set by the text watcher; the confirm tap returns at once while this is true.
     */
    private boolean isEmptyPassword = true;
    private Pattern pattern = Pattern.compile("\\{(\\w+)=([^\\}]*)\\}");
    private String password = "";
    /**
     * Empty means no step has failed yet. The confirm handler resets it to empty after showing it,
     * so the next attempt starts clean.
     */
    private String errorMsg = "";
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so certificationAuth is refreshed from the current intent; when no
        // auth is found, the screen shows a toast and finishes.
        if(getIntent() != null && getIntent().getBundleExtra(KEY_AUTH) != null)
            certificationAuth = getIntent().getBundleExtra(KEY_AUTH).getParcelable("auth");
        if(certificationAuth == null)
        {
            ToastManager.show(this, "인증정보가 없습니다. 다시 시도해주세요.");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_password);
        certificationPasswordEditTextView = findViewById(R.id.password_edit_text_view);
        certificationConfirmTextView = findViewById(R.id.confirm_text_view);
        
        certificationPasswordEditTextView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
        
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
        
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s.toString().length() > 0)
                {
                    isEmptyPassword = false;
                    certificationConfirmTextView.setTextColor(getResources().getColor(android.R.color.white));
                }
                else
                {
                    isEmptyPassword = true;
                    certificationConfirmTextView.setTextColor(getResources().getColor(R.color.unable_text_color));
                }
            }
        });
    }

    public void buttonOnClicked(View v)
    {
        switch (v.getId())
        {
            case R.id.imgBack:
                finish();
                break;
            case R.id.confirm_text_view:
            {
                if(isEmptyPassword) return;
                password = certificationPasswordEditTextView.getText().toString();
                byte[] pkcs12byte = certificationAuth.getPkcs12byte();
                try
                {
                    // A new SGPKCS12 is created on each tap. If the needed algorithm is
                    // unavailable, errorMsg is set and every later step is skipped.
                    pkcs12 = new SGPKCS12();
                }
                catch (SGCryptoException e)
                {
                    errorMsg = "인증서를 전송하는데 필요한 암호 알고리즘을 찾을 수 없습니다.";
                }
                if(errorMsg.equals(""))
                {
                    try
                    {
                        // A wrong password or damaged data surfaces here as an IOException.
                        pkcs12.load(pkcs12byte, password);
                    }
                    catch (IOException e)
                    {
                        errorMsg = "인증서 암호가 일치하지 않거나 전송에 실패하였습니다.";
                    }
                }
                //전자서명키 읽기
                if(errorMsg.equals(""))
                {
                    try
                    {
                        // Index 0 selects the signing entry and index 1 the key-distribution
                        // entry; both private keys are read with the same password.
                        signKey = pkcs12.getPrivateKeyBytes(0, password);
                    }
                    catch (SGCryptoException e)
                    {
                        errorMsg = "인증서 암호가 일치하지 않습니다.";
                    }
                }
                //전자서명 인증서 읽기
                if(errorMsg.equals(""))
                {
                    try
                    {
                        signCert = pkcs12.getCertificate(0);
                    }
                    catch (SGCertificateException | SGPKCS12Exception e)
                    {
                        errorMsg = "인증서를 얻는데 실패하였습니다.";
                    }
                }
                //키분배 개인키 읽기
                if(errorMsg.equals(""))
                {
                    try
                    {
                        kmKey = pkcs12.getPrivateKeyBytes(1, password);
                    }
                    catch (SGCryptoException e)
                    {
                        errorMsg = "인증서 암호가 일치하지 않습니다.";
                    }
                }
                //키분배 인증서 읽기
                if(errorMsg.equals(""))
                {
                    try
                    {
                        kmCert = pkcs12.getCertificate(1);
                    }
                    catch (SGCertificateException | SGPKCS12Exception e)
                    {
                        errorMsg = "인증서를 얻는데 실패하였습니다.";
                    }
                    try
                    {
                        // A failure to read the CA certificates sets no errorMsg, so the import
                        // goes on and capubs keeps whatever value it already had.
                        capubs = pkcs12.getCaPubs();
                    }
                    catch (SGCertificateException e)
                    {
        
                    }
                }
                if(errorMsg.equals(""))
                {
                    // The target folder is certpath + the organization name taken from the DN +
                    // /USER/ + the DN itself + /. This containment check runs before any folder is
                    // created, so a DN that resolves outside the base folder stops the import.
                    String dn = signCert.getSubjectDN();
                    String orgName = CommonUtil.getOrgName(dn);
                    String certPath = CertPath.certpath + orgName + "/USER/" + dn + "/";
                    File file = new File(certPath);
                    try
                    {
                        if (!isInsideFolder(new File(CertPath.certpath), file))
                        {
                            errorMsg = "인증서를 얻는데 실패하였습니다.";
                        }
                    }
                    catch (IOException e)
                    {
                        errorMsg = "인증서를 얻는데 실패하였습니다.";
                    }
                }
                if(errorMsg.equals(""))
                {
                    String dn = signCert.getSubjectDN();
                    String orgName = CommonUtil.getOrgName(dn);
                    // The same path is built again here, and any missing folders are created
                    // before writing.
                    String certPath = CertPath.certpath + orgName + "/USER/" + dn + "/";
                    File file = new File(certPath);
                    if (!file.exists())
                    {
                        file.mkdirs();
                    }
                    try
                    {
                        // Each part is written only if it was loaded: signPri.key, signCert.der,
                        // kmPri.key, kmCert.der and CaPubs. If a write fails, the handler does not
                        // remove the files it already wrote.
                        if (signKey != null)
                            SGFile.writeBytes(signKey, certPath + "signPri.key");
                        if (signCert != null)
                            SGFile.writeBytes(signCert.getEncoded(), certPath + "signCert.der");
                        if (kmKey != null)
                            SGFile.writeBytes(kmKey, certPath + "kmPri.key");
                        if (kmCert != null)
                            SGFile.writeBytes(kmCert.getEncoded(), certPath + "kmCert.der");
                        if (capubs != null)
                            SGFile.writeBytes(capubs, certPath + "CaPubs");
            
                    }
                    catch (IOException e)
                    {
                        errorMsg = "전송요청이 실패하였습니다.";
                    }
                }
                // Any failure shows its message and returns before the success dialog.
                if(!errorMsg.isEmpty())
                {
                    showAlertDialog(errorMsg);
                    errorMsg = "";
                    return;
                }
                // The web view screen opens only after the user confirms the success dialog.
                // CLEAR_TASK together with NEW_TASK replaces the whole back stack, including the
                // screens of this flow.
                showAlertDialog("공인인증서 가져오기에 성공하였습니다", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(CertificationPasswordActivity.this, WebViewActivity.class);
                        intent.putExtra("webview_url", "https://m.edu-portal.example/login.aspx");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
                break;
        }
    }

    private void showAlertDialog(String msg)
    {
        showAlertDialog(msg, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    });
    }

    /**
     * Canonical paths resolve '..' and symbolic links before the prefix check, and the added
     * trailing separator stops a sibling such as /base2 from matching /base. For example, with
     * base /data/certs the target /data/certs/org/USER/x/ gives true, while /data/certs/../other
     * gives false.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    private void showAlertDialog(String msg, DialogInterface.OnClickListener clickListener)
    {
        // Empty text shows no dialog.
        if(msg.isEmpty()) return;
        new AlertDialog.Builder(this)
        .setTitle("알림")
        .setMessage(msg)
        .setPositiveButton(R.string.confirm, clickListener).show();
        
    }
    
    /**
     * Parts loaded by the confirm steps, kept as fields so each step can use what the step before
     * it loaded; they are not reset between taps.
     */
    private SGPKCS12 pkcs12 = null;
    private byte[] signKey = null;
    private SGCertificate signCert;
    private byte[] kmKey = null;
    private SGCertificate kmCert = null;
    private byte[] capubs = null;
}
