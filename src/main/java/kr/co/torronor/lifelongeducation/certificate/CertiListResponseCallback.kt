/*
 * Applies the result of the certificate list fetch to CertiListActivity. A non-empty list goes to
 * the adapter and hides the empty message, while an empty list shows that message. A failure shows
 * an error dialog whose confirm button closes the activity.
 */
package kr.co.torronor.lifelongeducation.certificate

import android.view.View

import androidx.appcompat.app.AlertDialog

import kr.co.torronor.lifelongeducation.R
import kr.co.torronor.lifelongeducation.certificate.model.ResponseCallback
import kr.co.torronor.lifelongeducation.certificate.vo.Cert
import kr.co.torronor.lifelongeducation.databinding.ActivityCertificateListBinding

class CertiListResponseCallback(
    private val adapter: CertListAdapter,
    private val binding: ActivityCertificateListBinding,
    private val activity: CertiListActivity
) : ResponseCallback<List<Cert>> {
    override fun onResponse(data: List<Cert>?) {
        // A null list changes nothing, so the views stay as they were.
        data?.let {
            if (it.size > 0) {
                adapter.items = it
                binding.emptyTextView.visibility = View.GONE
            } else {
                binding.emptyTextView.visibility = View.VISIBLE
            }
        }
    }

    override fun onFailure(message: String?, throwable: Throwable) {
        // The dialog text comes from the throwable itself, and the message argument is not used.
        AlertDialog.Builder(activity).setTitle("알림").setMessage("Error: $throwable")
            .setPositiveButton(R.string.confirm) { d, _ ->
                activity.finish()
                d.dismiss()
            }.show()
    }

}
