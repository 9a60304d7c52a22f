/*
 * Turns the ViewModel's password check into dialogs on CertiPasswordActivity. On success,
 * confirming the dialog opens WebViewActivity at a fixed login URL in a fresh task and closes the
 * password screen. On failure, the text shown is the given message, or else the throwable's
 * message, or else a stock error string.
 */
package kr.co.torronor.lifelongeducation.certificate

import android.content.DialogInterface
import android.content.Intent

import kr.co.torronor.lifelongeducation.R
import kr.co.torronor.lifelongeducation.certificate.model.ResponseCallback
import kr.co.torronor.lifelongeducation.ui.activity.WebViewActivity

class CertiPasswordResponseCallback(private val activity: CertiPasswordActivity) :
    ResponseCallback<Nothing> {
    /**
     * The data argument is always null, because Nothing? admits only null.
     */
    override fun onResponse(data: Nothing?) {
        val msg = activity.getString(R.string.success_cert)
        activity.showAlertDialog(msg, DialogInterface.OnClickListener { _, _ ->
            Intent(activity.baseContext, WebViewActivity::class.java).apply {
                putExtra("webview_url", "https://m.academy.example/login.aspx")
                // Combined with NEW_TASK, this flag removes the activities below, so going back
                // from the web view does not return to the certificate screens.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.run {
                activity.startActivity(this)
                activity.finish()
            }
        })
    }

    override fun onFailure(message: String?, throwable: Throwable) {
        val msg = message ?: throwable.message ?: activity.getString(R.string.error_04)
        activity.showAlertDialog(msg)
    }

}
