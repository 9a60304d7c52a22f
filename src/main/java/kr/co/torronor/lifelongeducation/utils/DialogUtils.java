/*
 * Builds and shows the app's modal dialogs: a loading dialog, and alert dialogs whose title,
 * message and button labels are read as HTML. Callers reach it through the lazily created single
 * instance, and each show method builds, shows and returns the dialog, which they later pass to
 * dismissDialog. The instance holds no state, so the methods do not depend on each other or on
 * call order.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import kr.co.torronor.lifelongeducation.ui.component.ProgressDialog;

/**
 * 알렛 다이얼로그
 */
public class DialogUtils {

    /**
     * Created on first use by getsInstance, never reset.
     */
    private static DialogUtils sInstance = null;

    private DialogUtils() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static DialogUtils getsInstance() {
        if (sInstance == null) {
            synchronized (DialogUtils.class) {
                if (sInstance == null) {
                    sInstance = new DialogUtils();
                }
            }
        }

        return sInstance;
    }

    /**
     * 로딩 다이얼로그
     */
    public ProgressDialog showProgressDialog(Context activity, String message) {
        // The message argument is not passed on; the dialog is shown at once and returned so the
        // caller can dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 다이얼로그 끝내기
     */
    public void dismissDialog(Dialog dialog) {
        // Accepts null or an already hidden dialog, so callers can call it unconditionally.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 알럿다이얼로그 보이기
     */
    public AlertDialog showAlertDialog(Activity activity, String title, String msg,String btn_ok, DialogInterface.OnClickListener okClickListener, String btn_cancel,
                                       DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Each part is added only when its text is non-empty; with both button labels empty the
        // dialog has no buttons.
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(Html.fromHtml(title));
        }
        if(!TextUtils.isEmpty(msg)) {
            builder.setMessage(Html.fromHtml(msg));
        }
        if(!TextUtils.isEmpty(btn_ok)) {
            builder.setPositiveButton(Html.fromHtml(btn_ok),okClickListener);
        }
        if(!TextUtils.isEmpty(btn_cancel)) {
            builder.setNegativeButton(Html.fromHtml(btn_cancel), cancelClickListener);
        }
        AlertDialog alertDialog = builder.create();
        // Back key and outside taps do not close it, so only a button or the caller's dismiss ends
        // it.
        alertDialog.setCancelable(false);
        // On a finishing activity the dialog is built but not shown, and the unshown dialog is
        // still returned.
        if(!activity.isFinishing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * 알럿다이얼로그 보이기(viewer)
     * <pre>
     * 사용자정의 view
     * </pre>
     */
    public AlertDialog showAlertCheckBoxDialog(Context activity, String title, View content, String btn_ok, DialogInterface.OnClickListener okClickListener, String btn_cancel,
                                               DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if(!TextUtils.isEmpty(title)) {
            builder.setTitle(Html.fromHtml(title));
        }
        // The caller's view replaces the message area; there is no message text here.
        builder.setView(content);
        if(!TextUtils.isEmpty(btn_ok)) {
            builder.setPositiveButton(Html.fromHtml(btn_ok), okClickListener);
        }
        if(!TextUtils.isEmpty(btn_cancel)) {
            builder.setNegativeButton(Html.fromHtml(btn_cancel), cancelClickListener);
        }
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        return alertDialog;
    }

}
