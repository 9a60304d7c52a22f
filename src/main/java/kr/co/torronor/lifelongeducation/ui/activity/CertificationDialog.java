/*
 * A title-less, non-cancelable dialog with a transparent window background, built from
 * dialog_certification; its confirm view gets a click listener through setConfirmEventListener.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import kr.co.torronor.lifelongeducation.R;

public class CertificationDialog extends Dialog
{

    /**
     * Only this constructor sets the layout and the window options; the other two just pass their
     * arguments on to Dialog.
     */
    public CertificationDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_certification);
        setCancelable(false);
    }

    public CertificationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CertificationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private View.OnClickListener confirmEventListener;

    /**
     * The listener is stored and, when it is non-null, attached to confirm_text_view; a null
     * argument leaves any listener already on the view in place.
     */
    public void setConfirmEventListener(View.OnClickListener btnListener)
    {

        confirmEventListener = btnListener;
        if(btnListener != null) findViewById(R.id.confirm_text_view).setOnClickListener(btnListener);

    }

}
