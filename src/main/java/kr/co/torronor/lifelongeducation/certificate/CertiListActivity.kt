/*
 * Lists the available certificates and opens CertificateLoginActivity for the one tapped, carrying
 * the member id and the chosen Cert. The ViewModel's fetch reports to CertiListResponseCallback,
 * which fills the adapter. A RESULT_OK from the login screen is passed back to this screen's
 * caller, which then closes. Pressing back also reports RESULT_OK, with a "result" extra of
 * "cancel".
 */
package kr.co.torronor.lifelongeducation.certificate

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import kr.co.torronor.lifelongeducation.certificate.model.ListViewModel
import kr.co.torronor.lifelongeducation.databinding.ActivityCertificateListBinding
import kr.co.torronor.lifelongeducation.ui.activity.WebViewActivity

class CertiListActivity : AppCompatActivity() {
    /* class fields */
    private val listViewModel by lazy {
        ViewModelProvider(this).get(ListViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCertificateListBinding.inflate(layoutInflater)
        // This is null when the caller sent no "mem_id" extra, and it is forwarded unchanged.
        val memId = intent.getStringExtra("mem_id")
        setContentView(binding.root)

        Log.e("[DEBUG]", "CertiListActivity")

        val adapter =
            CertListAdapter {
                Intent(baseContext, CertificateLoginActivity::class.java).apply {
                    this.putExtra("mem_id", memId)
                    this.putExtra("cert_set", it)
                    // The login screen is started for a result so that onActivityResult can relay
                    // its outcome.
                    this@CertiListActivity.startActivityForResult(this, WebViewActivity.REQUEST_CERTIFICATE)
                }
            }
        binding.certiRecyclerView.adapter = adapter

        listViewModel.fetchCertificationItems(this.baseContext, CertiListResponseCallback(adapter, binding, this))

        binding.imgBack.setOnClickListener { finish() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code leaves this list open, and requestCode is not checked.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onBackPressed() {
        val intent = Intent().apply { putExtra("result", "cancel") }
        // Because the result code here equals a real success, callers must read the "cancel" extra
        // to tell the two apart.
        setResult(RESULT_OK, intent)
        finish()
    }
}
