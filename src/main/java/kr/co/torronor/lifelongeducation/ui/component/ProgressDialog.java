/*
 * Shows a modal dialog whose only content is an indeterminate progress bar drawn with a custom
 * drawable. The dialog cannot be dismissed by the back key or by touches outside it. Each call to
 * show rebuilds the content view before displaying it, so the bar is created fresh every time.
 */
package kr.co.torronor.lifelongeducation.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.co.torronor.lifelongeducation.R;

public class ProgressDialog extends Dialog {
    private Context mContext;

    public ProgressDialog( Context context) {
        super( context, R.style.CustomProgressDialog);
        // Keeps the application context, which is used for inflating the bar and for loading its
        // resources.
        mContext = context.getApplicationContext();
    }

    @Override
    public void show() {
        setCancelable( false);
        setCanceledOnTouchOutside( false);
        // Replaces any previous content on every show, so the same dialog can be shown repeatedly
        // without reusing an old bar.
        setContentView( getProgressBar(), new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.show();
    }

    // 커스텀 drawable 로 도는 프로그래스바를 만든다
    private ProgressBar getProgressBar() {
        ProgressBar progressBar = ( ProgressBar) View.inflate( mContext, R.layout.ui_progress, null);
        Resources resources = mContext.getResources();

        // From API 21 the drawable is resolved against the context theme; older versions use the
        // single-argument getDrawable.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setIndeterminateDrawable( resources.getDrawable( R.drawable.custom_progress, mContext.getTheme()));
        } else {
            progressBar.setIndeterminateDrawable( resources.getDrawable( R.drawable.custom_progress));
        }

        return progressBar;
    }
}
