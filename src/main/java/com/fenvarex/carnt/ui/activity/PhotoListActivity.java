/*
 * Shows the image URLs from the "urls" extra as a vertical list, one ImageView per row. A missing
 * extra gives an empty list.
 */
package com.fenvarex.carnt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvarex.carnt.R;
import com.fenvarex.carnt.global.BaseActivity;
import com.fenvarex.carnt.util.image.ImageHelper;

import java.util.ArrayList;

/**
 * 图片列表：extra "urls" 中的图片自上而下排列
 */
public class PhotoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        initTitleMenuLeft("图片", null);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ListView listView = (ListView) findViewById(R.id.listview);
        // Layout resource 0 is never used, because getView builds its own views instead of
        // inflating.
        listView.setAdapter(new ArrayAdapter<String>(this, 0, urls == null ? new ArrayList<String>() : urls) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as ImageViews, since every row this adapter creates is
                // one.
                ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                // Lets the row's height follow the loaded image's aspect ratio.
                imageView.setAdjustViewBounds(true);
                ImageHelper.displayImage(getItem(position), imageView, 0);
                return imageView;
            }
        });
    }
}
