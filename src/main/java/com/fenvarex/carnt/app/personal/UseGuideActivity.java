/*
 * Shows a full-screen guide of four drawable pages that the user swipes through, with a row of dot
 * indicators. onCreate builds one UseGuideFragment and one dot per drawable in the same loop, so
 * page index and dot index line up. Only the last fragment gets isLast=true, which makes it show
 * the button that leaves the guide. The page listener highlights the dot for the selected page and
 * hides the whole dot row on the final page.
 */
package com.fenvarex.carnt.app.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.abslistener.AbsPageChangeListener;
import com.fenvarex.carnt.app.personal.fragment.UseGuideFragment;
import com.fenvarex.carnt.global.FragmentListAdapter;
import com.fenvarex.carnt.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明
 */

public class UseGuideActivity extends FragmentActivity {
    private ViewPager pager;
    private LinearLayout indicatorLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the no-title request and the
        // fullscreen flag both come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_use_guide);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_img_tab);
        pager = (ViewPager) findViewById(R.id.viewpager);
        final ArrayList<Integer> resIds = new ArrayList();
        resIds.add(R.drawable.img_leader_1);
        resIds.add(R.drawable.img_leader_2);
        resIds.add(R.drawable.img_leader_3);
        resIds.add(R.drawable.img_leader_4);
        List<Fragment> fragments = new ArrayList<>();
        // Fragments and dots are made in one pass: adding a drawable to resIds adds both a page
        // and a dot, and moves the isLast flag to the new final page.
        for (int i = 0; i < resIds.size(); i++) {
            if (i == resIds.size() - 1) {
                fragments.add(UseGuideFragment.newInstance(resIds.get(i), true));
            } else {
                fragments.add(UseGuideFragment.newInstance(resIds.get(i), false));
            }

            //增加指示器
            ImageView indicator = new ImageView(this);

            if (i == 0) {
                indicator.setBackgroundResource(R.drawable.banner_point_focus_welcome);
            } else {
                indicator.setBackgroundResource(R.drawable.banner_point_unfocus_welcome);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts a 3 dp gap to the right of each dot, converted to pixels for the device
            // density.
            layoutParams.rightMargin = DensityUtil.dip2px(this, 3);
            indicator.setLayoutParams(layoutParams);

            indicatorLayout.addView(indicator);
        }
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With four pages, position runs 0 to 3, so the modulo leaves it unchanged; for
                // example, position 2 gives p=2 and the third dot gets the focus drawable while
                // the others are reset.
                int p = position % resIds.size();
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View view = indicatorLayout.getChildAt(i);
                    if (p == i) {
                        view.setBackgroundResource(R.drawable.banner_point_focus_welcome);
                    } else {
                        view.setBackgroundResource(R.drawable.banner_point_unfocus_welcome);
                    }
                }

                // On the last page (position 3 with four dots) the dots are hidden so the go-now
                // button stands alone; swiping back to position 2 shows them again.
                if (position == indicatorLayout.getChildCount() - 1) {
                    indicatorLayout.setVisibility(View.GONE);
                } else {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UseGuideActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UseGuideActivity");
        MobclickAgent.onPause(this);
    }
}
