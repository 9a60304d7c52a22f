/*
 * Passes each constructor's arguments straight to AppCompatTextView and adds nothing, so it
 * behaves like that view; the certificate list's title is one of these views.
 */
package kr.co.torronor.lifelongeducation.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontedTextView extends AppCompatTextView {

    public FontedTextView(Context context) {
        super(context);
    }

    public FontedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
