/*
 * Checks the notice activity the intro opens. It has three pager pages tracked by the circle
 * indicator, and a close button that sets RESULT_OK and finishes. It also has a one-week button
 * that stores today's date in AppPreference.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import static kr.co.torronor.lifelongeducation.testing.AppTesting.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pm10.library.CircleIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class ModalNotiActivityTest {

    @After
    public void tearDown() throws Exception {
        // AppPreference is rebuilt on the next test's Application only if its instance is cleared
        // here.
        AppTesting.clearSingletons();
    }

    @Test
    public void threePagesFollowedByTheIndicatorThenClose() {
        ModalNotiActivity activity = Robolectric.buildActivity(ModalNotiActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        CircleIndicator indicator = activity.findViewById(R.id.circle_indicator);
        assertEquals(3, indicator.getPageCount());
        assertEquals("토론 참여를 놓치신 적이 있나요?", ((TextView) pager.getChildAt(0).findViewById(R.id.top_title)).getText().toString());

        // false skips the scroll animation, so the indicator is on index 2, the third page, at
        // once.
        pager.setCurrentItem(2, false);
        assertEquals(2, indicator.getCurrentPage());
        // Page views are found by title rather than by position, since a ViewPager's children need
        // not follow page order.
        assertEquals("공인인증서를 가져올 수 있어요.", pagerText(pager, "‘공인인증서 가져오기’가 어려우셨나요?"));

        click(activity.findViewById(R.id.layout_modal_close));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the bottom title of the built page whose top title matches, or null when no child
     * matches.
     */
    private static String pagerText(ViewPager pager, String topTitle) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.top_title)).getText().toString().equals(topTitle)) {
                return ((TextView) pager.getChildAt(i).findViewById(R.id.bottom_title)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aWeekStoresTodaysDate() {
        ModalNotiActivity activity = Robolectric.buildActivity(ModalNotiActivity.class).setup().get();
        click(activity.findViewById(R.id.layout_a_week_close));
        // The stored date uses the same yyyy-MM-dd pattern, in the default time zone, as this
        // expected value.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                AppPreference.getInstance(RuntimeEnvironment.getApplication()).getModalDateAfterAWeek());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
