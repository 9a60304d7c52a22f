/*
 * Builds one list row by inflating the certview layout into this LinearLayout and filling its
 * three text views from an IconTextItem. Slot 0 is shown in bold at size 16, and slots 1 and 2 as
 * plain text. The first line turns red for the no-certificate placeholder. The item is kept so
 * callers can get it back from the view.
 */
package kr.co.torronor.lifelongeducation.certificate.vo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torronor.lifelongeducation.R;

public class IconTextView extends LinearLayout{
    IconTextItem aItem;
    private TextView mText01;
    private TextView mText02;
    private TextView mText03;

    public IconTextView(Context context, IconTextItem aItem) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.certview, this, true);

        mText01 = (TextView)findViewById(R.id.certdataItem01);
        mText01.setTextSize(16);

        SpannableStringBuilder ssb = new SpannableStringBuilder() ;
        ssb.append(aItem.getData(0)) ;
        // The bold span runs from 0 to the full length of slot 0, so the whole first line is bold.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, aItem.getData(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mText01.setText(ssb);

        mText02 = (TextView)findViewById(R.id.certdataItem02);
        mText02.setText(aItem.getData(1));
        mText03 = (TextView)findViewById(R.id.certdataItem03);

        if (aItem.isNoCertList()) {
            mText01.setTextColor(Color.RED);
        }

        mText03.setText(aItem.getData(2));
        this.aItem = aItem;
    }

    /**
     * Indexes 0 to 2 match the three text views; any other index changes nothing.
     */
    public void setText(int idx, String data) {
        if (idx == 0)
            mText01.setText(data);
        else if (idx == 1)
            mText02.setText(data);
        else if (idx == 2)
            mText03.setText(data);

    }

    public TextView getText1() {
        return mText01;
    }

    public TextView getText2() {
        return mText02;
    }

    public TextView getText3() {
        return mText03;
    }

    public IconTextItem getIconTextItem() {
        return aItem;
    }
}
