/*
 * Asks for the password of a certificate passed in by the caller and gives it to the ViewModel to
 * check. The CertificationAuth comes from the Bundle extra under KEY_AUTH, read under the key
 * "auth". Confirming calls onPasswordConfirm with a CertiPasswordResponseCallback, which reports
 * back through showAlertDialog. Context extension properties give two NPKI folder paths: one under
 * the app's external files directory and one under the shared external storage root.
 */
package kr.co.torronor.lifelongeducation.certificate

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import kr.co.torronor.lifelongeducation.R
import kr.co.torronor.lifelongeducation.certificate.model.ViewModel
import kr.co.torronor.lifelongeducation.certificate.vo.CertificationAuth
import kr.co.torronor.lifelongeducation.databinding.ActivityCertificationPasswordBinding

class CertiPasswordActivity : AppCompatActivity() {
    /**
     * Class properties
     */
    private val viewModel: ViewModel by lazy {
        ViewModelProvider(this).get(ViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCertificationPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.imgBack.setOnClickListener {
            finish()
        }

        // 인증서 정보 가져와서 binding
        val bundle = intent.getBundleExtra(KEY_AUTH)
        // A missing bundle and a missing "auth" entry both lead to the same toast and finish.
        val certiAuth = bundle?.getParcelable<CertificationAuth>("auth") ?: kotlin.run {
            Toast.makeText(
                baseContext, getString(R.string.error_empty_cert), Toast.LENGTH_SHORT
            ).show()
            finish()
            // finish only schedules the close, so without this return the bindings below would
            // still be set up.
            return@onCreate
        }

        binding.setOnConfirm {
            viewModel.onPasswordConfirm(this, certiAuth, CertiPasswordResponseCallback(this))
        }

        binding.vm = viewModel
        binding.lifecycleOwner = this
    }

    /**
     * ViewModel의 onPasswordConfirm 에서 오류시 전달된 메시지와 함께 알림 대화창 표시
     */
    internal fun showAlertDialog(msg: String) {
        showAlertDialog(msg) { dlg, _ -> dlg.dismiss() }
    }

    internal fun showAlertDialog(msg: String, clickListener: DialogInterface.OnClickListener) {
        // An empty message shows no dialog at all, so the click listener never runs.
        if (msg.isEmpty()) return
        AlertDialog.Builder(this).setTitle("알림").setMessage(msg)
            .setPositiveButton(R.string.confirm, clickListener).show()
    }

    companion object {
        const val KEY_AUTH = "auth"
    }
}

/**
 * Context에 newCertiPath, oldCertPath 확장 프로퍼티 추가
 */
val Context.newCertiPath: String
    get() = "${getExternalFilesDir(null)}/NPKI/"
val Context.oldCertPath: String
    get() = "${Environment.getExternalStorageDirectory()}/NPKI/"
