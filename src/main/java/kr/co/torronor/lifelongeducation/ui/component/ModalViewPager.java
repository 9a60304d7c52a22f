/*
 * Supplies three fixed introductory pages to a ViewPager. Each page is inflated from one layout
 * and filled from four parallel arrays indexed by its position: a top title, a middle title, an
 * image and an HTML-formatted bottom text read from string resources. The pager adds and removes
 * pages through instantiateItem and destroyItem, and the inflated view itself serves as the page
 * key.
 */
package kr.co.torronor.lifelongeducation.ui.component;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import kr.co.torronor.lifelongeducation.R;

public class ModalViewPager extends PagerAdapter {
    /**
     * These arrays must hold as many entries as getCount returns, since each position indexes all
     * four.
     */
    private String[] topTitle = {"토론 참여를 놓치신 적이 있나요?",
                                  "지난 회차를 복습하고 싶으시다구요?",
                                  "‘공인인증서 가져오기’가 어려우셨나요?"};
    private String[] midTitle = {"전체 진도율과 시험,과제,토론 일정까지",
                                  "‘복습하기’ 기능 제공과 매 회차별 출결",
                                  "안내 화면을 그대로 따라하면 바로"};
    private int[] htmlStringId = {R.string.html_bottom_string_1,
                                  R.string.html_bottom_string_2,
                                  R.string.html_bottom_string_3};
    private int[] resId = {R.drawable.modal_page_1, R.drawable.modal_page_2, R.drawable.modal_page_3};

    private Context mContext = null;

    public ModalViewPager(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        if (mContext != null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.view_modal_page, container, false);
            ((TextView) view.findViewById(R.id.top_title)).setText(topTitle[position]);
            ((TextView) view.findViewById(R.id.mid_title)).setText(midTitle[position]);
            ((ImageView) view.findViewById(R.id.image_desc)).setBackgroundResource(resId[position]);
            ((TextView) view.findViewById(R.id.bottom_title)).setText(Html.fromHtml(mContext.getResources().getString(htmlStringId[position])));
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns, as the page key, the same
        // view it added to the container.
        return view == ((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at 3 rather than taken from the array lengths.
        return 3;
    }
}
