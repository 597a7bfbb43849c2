/*
 * Full-screen pager over the image URLs in the "urls" extra. Each page is a fresh ImageView that
 * fits its image in the centre, and tapping any page finishes the activity.
 */
package com.fenvarex.carnt.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.ui.HackyViewPager;
import com.fenvarex.carnt.util.ActivityUtil;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

/**
 * 全屏看图：extra "urls" 中的图片左右翻看，点图片关闭
 */
public class PhotoZoomInActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_zoom_in);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra gives zero pages, so instantiateItem, which reads urls directly,
                // is never reached with null.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Pages are created only for positions below getCount, so position is always a
                // valid index.
                ImageHelper.displayImage(urls.get(position), imageView, 0);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any page closes the whole viewer.
                        ActivityUtil.finishActivity(PhotoZoomInActivity.this);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view instantiateItem added, keeping only the pages ViewPager retains
                // in the container.
                container.removeView((View) object);
            }
        });
    }
}
