/*
 * Shows notice pages in a ViewPager with a circle indicator and returns RESULT_OK when either
 * close control is used. The one-week control also saves today's date as yyyy-MM-dd. IntroActivity
 * compares that date on later launches and keeps the notice hidden until seven days have passed.
 * Back presses are ignored, so only these two controls close the screen.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.pm10.library.CircleIndicator;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.ui.component.ModalViewPager;
import kr.co.torronor.lifelongeducation.utils.TimeUtils;

public class ModalNotiActivity extends AppCompatActivity {

    ViewPager viewPager;
    ModalViewPager pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new ModalViewPager(ModalNotiActivity.this);
        viewPager.setAdapter(pagerAdapter);

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.circle_indicator);
        indicator.setupWithViewPager(viewPager);

        findViewById(R.id.layout_modal_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.layout_a_week_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites any earlier date, so the seven-day count restarts from today.
                AppPreference pref = AppPreference.getInstance(ModalNotiActivity.this);
                String date = TimeUtils.convertDateTime(System.currentTimeMillis(), "yyyy-MM-dd");
                pref.setModalDateAfterAWeek(date);

                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Empty body without a call to super, so back does nothing.
     */
    @Override
    public void onBackPressed() {
    }
}
